/*
 * Builds a share picker from the activities that accept ACTION_SEND with text/plain. Each one
 * becomes a map with the keys image, name, pkgname and clsname. shareApp uses SHARE_OTHERS, which
 * drops the apps whose label equals the system email or message string; SHARE_FRIENDS keeps only
 * those. The list feeds a GridView inside a CustomDialog. A tap awards share points and then
 * launches an explicit ACTION_SEND to the chosen component. Locally saved SMS or share text
 * replaces the passed content whenever it is non-empty.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.map.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareUtils {

	private static final int SHARE_FRIENDS = 1; // 好友分享
	private static final int SHARE_OTHERS = 2; // 应用分享

	public static void shareApp(String content, Activity mActivity) {
		List<ResolveInfo> appList = getShareTargets(mActivity);// 获取支持文本分享的应用
		ArrayList<HashMap<String, Object>> shareList = getShareList(appList, SHARE_OTHERS, mActivity);
		showShareDialog(shareList, content, Gravity.BOTTOM,mActivity);

	}

	private static List<ResolveInfo> getShareTargets(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		// Flag 0 returns all matching activities, not only default-category ones, so one app can
		// appear once per matching activity.
		return activity.getPackageManager().queryIntentActivities(intent, 0);

	}

	/**
	 * 过滤好友分享应用 获取分享应用集合
	 * 
	 * @param appList
	 * @return
	 */
	private static ArrayList<HashMap<String, Object>> getShareList(List<ResolveInfo> appList, int shareMode,Activity activity) {
		PackageManager packageManager = activity.getPackageManager();
		ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
		// An empty query result skips the loop and returns an empty list, so the dialog opens with
		// an empty grid.
		int len = appList.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				ResolveInfo rInfo = appList.get(i);

				ApplicationInfo apinfo = rInfo.activityInfo.applicationInfo;

				// Filtering compares the visible label with localized string resources, so the
				// match depends on the device language agreeing with those strings.
				String tmp_appName = apinfo.loadLabel(activity.getPackageManager()).toString();
				if (shareMode == SHARE_FRIENDS) {
					/** 好友分享 过滤 */
					if (tmp_appName.equals(activity.getString(R.string.txt_system_email_name))
							|| tmp_appName.equals(activity.getString(R.string.txt_system_message))) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("image", appList.get(i).loadIcon(packageManager));
						map.put("name", tmp_appName);
						map.put("pkgname", rInfo.activityInfo.packageName);
						map.put("clsname", rInfo.activityInfo.name);
						listItems.add(map);
					}
				} else {
					/** 应用分享 过滤 */
					if (tmp_appName.equals(activity.getString(R.string.txt_system_email_name))

					|| tmp_appName.equals(activity.getString(R.string.txt_system_message))

					) {

					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("image", appList.get(i).loadIcon(packageManager));
						map.put("name", tmp_appName);
						map.put("pkgname", rInfo.activityInfo.packageName);
						map.put("clsname", rInfo.activityInfo.name);
						listItems.add(map);
					}
				}

			}
			return listItems;
		} else {
			return listItems;
		}
	}

	/**
	 * 弹出分享应用框
	 */
	private static void showShareDialog(
			final ArrayList<HashMap<String, Object>> list, final String content,
			int location,final Activity activity) {
		// The default display size and the gravity from shareApp (Gravity.BOTTOM) are passed to
		// CustomDialog along with the share layout and dialog style.
		int screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		int screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		CustomDialog customDialog = new CustomDialog(activity,
				screenWidth, screenHeight, R.layout.share_layout,
				R.style.Theme_dialog, location);
		GridView shareGridView = (GridView) customDialog
				.findViewById(R.id.share_gridview);
		GridViewAdapter gridViewAdapter = new GridViewAdapter(activity,
					list);
		shareGridView.setAdapter(gridViewAdapter);
		// The position indexes the same list the adapter shows, so the clicked map always carries
		// the pkgname and clsname used to target the intent.
		shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				// Points are added on every tap, before the share activity starts and regardless
				// of whether the user completes the share.
				Utils.addJifen(activity, Constants.SHARE_SCORE);
				HashMap<String, Object> hashMap = list.get(position);
				Intent intent_msm = new Intent(Intent.ACTION_SEND);
				intent_msm.setComponent(new ComponentName(hashMap.get("pkgname")
						.toString(), hashMap.get("clsname").toString()));
				intent_msm.setType("text/plain");

				String shareContent = content;

				// The chosen app's label decides which stored text applies: the SMS text for the
				// system message app, the general share text for every other app.
				if (list.get(position).get("name")
						.toString()
						.equals(activity.getString(
								R.string.txt_system_message))) {
					String smsContent = SharedPreferencesUtils.getSMSContent(activity);
					if (smsContent != null & !smsContent.equals("")) {
						shareContent = smsContent;
					}
				} else {
					String localShareContent = SharedPreferencesUtils.getShareContent(activity);
					if (localShareContent != null
							& !localShareContent.equals("")) {
						shareContent = localShareContent;
					}
				}

				intent_msm.putExtra(Intent.EXTRA_TEXT, shareContent);
				// The new-task flag starts the target app in its own task.
				intent_msm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent_msm);
			}

		});
		customDialog.show();
	}

	/**
	 * Reads only the image and name keys from each map; convertView is reused when the GridView
	 * supplies one.
	 */
	private static class GridViewAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, Object>> mList;

		public GridViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> list) {
			mContext = context;
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with a null parent, so the layout's root layout parameters are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.share_gridview_item, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.item_imageView);
			TextView name = (TextView) convertView
					.findViewById(R.id.item_textView);
			icon.setImageDrawable((Drawable) mList.get(position).get("image"));
			name.setText(mList.get(position).get("name").toString());

			return convertView;
		}
	}
}
