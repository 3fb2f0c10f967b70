/*
 * Shows the list of point-earning platforms and lets the user earn points. Each time the activity
 * resumes, it requests the list from the server, keeps only entries whose appShow is 0 or 2, and
 * shows them through PlatformListAdapter. Tapping an APP003 entry opens DZDPActivity; the
 * makeIntegral button posts a fixed award and saves the totals the server returns through
 * Utils.updateLocalJifen. onCreate must run first, because it sets the static mContext and the
 * widgets that the request callbacks and the list-click handler use.
 */
package com.fenlalia.jiaxinwifi.integral.wall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.integral.dianping.DZDPActivity;
import com.fenlalia.jiaxinwifi.integral.wall.adapter.PlatformListAdapter;
import com.fenlalia.jiaxinwifi.integral.wall.bean.Platform;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends Activity implements AdapterView.OnItemClickListener,
		Handler.Callback, View.OnClickListener {

	/**
	 * Set in onCreate; the HTTP callbacks, the toasts and the adapter all reach the activity
	 * through this field.
	 */
	private static IntegralActivity mContext;
	private Handler mHandler;
	private ListView listView;
	/**
	 * Icons are matched by index in the server's array: entry 0 gets the first icon, entry 1 the
	 * second, and later entries get no icon.
	 */
	private int[] pIcons = { R.drawable.app_waps_icon, R.drawable.app_youmi_icon };
	/**
	 * Rebuilt by each successful parse with a non-empty rs array; onItemClick reads platforms from
	 * it by list position.
	 */
	private static ArrayList<Platform> pList;

	private boolean isFirst = true;

	/**
	 * Static so that code without an activity reference can reach the label; initWedget assigns
	 * it.
	 */
	public static TextView showTxt = null;
	private String displayPointsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_layout);
		mContext = this;
		mHandler = new Handler(this);

		initWedget();
		queryUser();
	}

	private String userName;

	/** 查询用户 */
	private void queryUser() {
		User user = DBUtil.queryUser(mContext);
		userName = user.getUserName();
	} 

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after onCreate, so the platform list is fetched again
		// each time the activity comes back to the foreground.
		getPlatformList();
	}

	/** 获取平台列表 */
	private void getPlatformList() {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// versionCode 版本号
		paramList.add(new BasicNameValuePair("versionCode", CommonUtils
				.getVersionCode(mContext) + ""));
		paramList.add(new BasicNameValuePair("versionType", "0"));

		HttpController.getInstance().exe(paramList, Constants.PLATFORM_LIST,
				new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						parseResult(response);
					}

					@Override
					public void onFail(String response) {
						ToastUtil
								.toast(IntegralActivity.mContext, "请求异常！", 0);
					}
				});
	}

	/**
	 * Expects { MsgCode, rs: [ {name, code, appShow, multiple?} ] }, and only MsgCode "000000"
	 * counts as success. An empty rs array shows a toast and leaves pList and the adapter
	 * unchanged. A missing required key throws JSONException, which shows the parse-error toast.
	 */
	protected void parseResult(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("MsgCode").equals("000000")) {
				JSONArray jsonArray = jsonObject.getJSONArray("rs");
				if (jsonArray.length() > 0) {
					pList = new ArrayList<Platform>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject pjo = jsonArray.getJSONObject(i);
						Platform platform = new Platform();
						platform.setName(pjo.getString("name"));
						Log.e("||||", i + "  " + pIcons.length);
						// Same as i < pIcons.length: with two icons, i = 0 and i = 1 get one and i
						// = 2 does not.
						if (i + 1 <= pIcons.length) {
							platform.setIcon(pIcons[i]);
						}
						platform.setCode(pjo.getString("code"));
						platform.setAppShow(pjo.getInt("appShow"));
						// multiple is optional; when the key is absent the setter is not called.
						if (pjo.has("multiple")) {
							platform.setMultiple(pjo.getDouble("multiple"));
						}
						// Each entry is built, but only appShow 0 or 2 is added, so entries with
						// appShow 0, 1 and 2 give a list of two.
						if (pjo.getInt("appShow") == 0
								|| pjo.getInt("appShow") == 2) {
							pList.add(platform);
						}
					}
					// If every entry was filtered out, setAdapter gets an empty list and shows a
					// toast.
					setAdapter(pList);
				} else {
					ToastUtil.toast(mContext, "没有应用,无法赚取积分", 0);
				}
			} else {
				ToastUtil.toast(mContext, "获取平台列表异常", 0);
			}
		} catch (JSONException e) {
			ToastUtil.toast(mContext, "获取平台列表解析异常", 0);
			e.printStackTrace();
		}
	}

	/**
	 * The title text and back button both route to onClick, which finishes the activity. The
	 * makeIntegral button also goes to onClick, and list taps go to onItemClick.
	 */
	private void initWedget() {
		TextView title = (TextView) findViewById(R.id.title_layout).findViewById(
				R.id.title_text);
		title.setText(getString(R.string.txt_make_integral));
		View.OnClickListener listener = this;
		title.setOnClickListener(listener);
		findViewById(R.id.title_layout).findViewById(R.id.back_btn)
				.setOnClickListener(listener);

		showTxt = (TextView) findViewById(R.id.showtxt);

		Button makeIntegralBtn = (Button) findViewById(R.id.makeIntegral);
		makeIntegralBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(mContext);
	}

	/**
	 * Each call installs a new adapter over the given list; an empty list keeps the previous
	 * adapter and only shows a toast.
	 */
	private void setAdapter(ArrayList<Platform> list) {
		if (!list.isEmpty()) {
			PlatformListAdapter platformListAdapter = new PlatformListAdapter(
					mContext, list, R.layout.integral_platform_listitem);
			listView.setAdapter(platformListAdapter);
			platformListAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.toast(mContext, "没有赚取积分方式", 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makeIntegral: // 赚积分
			// Awards a fixed 10 points under platform code APP001.
			submitJifen("APP001", 10);

			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.title_text:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes pList directly, which matches the adapter because setAdapter is
		// given pList itself.
		Platform platform = pList.get(position);
		String pCode = platform.getCode();
		// Taps on APP001 and APP002 do nothing here; only APP003 starts another activity.
		if (pCode.equals("APP001")) {

		} else if (pCode.equals("APP002")) {
		} else if (pCode.equals("APP003")) { // 大众点评
			Intent intent = new Intent(mContext, DZDPActivity.class);
			// Passed under the key "multible", so the receiving activity must read exactly that
			// key.
			intent.putExtra("multible", platform.getMultiple());
			startActivity(intent);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		}
		// Returning false leaves every message unconsumed.
		return false;
	}
	 
	/**
	 * Copies displayPointsText into showTxt if the label exists, otherwise logs an error; it
	 * touches a view, so it must run on the main thread.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {

			if (null != showTxt) {
				showTxt.setText(displayPointsText);
				Log.e("++++++++++++++ ", "+++++++++waps积分:" + displayPointsText);
			} else {
				Log.e("++++++++++++++ ", "万普积分:Error"); 
			}
		}
	};


	private int oldYoumiPoints;

	/**
	 * Reads the stored user on every call, builds the request with ParametersUtils from the code,
	 * user id, name and points, and posts it to Constants.APP_JIFEN.
	 */
	private void submitJifen(String pCode, int points) {
		User user = DBUtil.queryUser(mContext);
		ArrayList<NameValuePair> addAppJifenParam = ParametersUtils
				.getAddAppJifen(pCode, user.getUserId(), user.getUserName(),
						points + "");
		HttpController.getInstance().exe(addAppJifenParam,
				Constants.APP_JIFEN, new HttpCallBack() {

					@Override
					public void onSuccess(String response) {
						parseJifenResult(response);
					}

					@Override
					public void onFail(String response) {
						ToastUtil
								.toast(IntegralActivity.mContext, "请求异常！", 0);
					}
				});
	}

	/**
	 * On MsgCode "000000", copies userJifenSum, userJifen and userJifenLevel from the rs object
	 * into local storage. Any other code shows a failure toast. Parse errors are only printed,
	 * with no toast.
	 */
	protected void parseJifenResult(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("MsgCode").equals("000000")) {
				JSONObject jo = jsonObject.getJSONObject("rs");
				int jifenSum = jo.getInt("userJifenSum");
				int jifen = jo.getInt("userJifen");
				int jifenLevel = jo.getInt("userJifenLevel");
				Utils.updateLocalJifen(mContext, jifenSum, jifen, jifenLevel);
			} else {
				ToastUtil.toast(mContext, "奖励积分失败！", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
