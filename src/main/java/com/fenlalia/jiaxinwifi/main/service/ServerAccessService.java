/*
 * Runs one server sync each time ServerAccessReceiver's alarm starts it, on the IntentService
 * worker thread. onHandleIntent first broadcasts "sendlog" to its own receiver, then probes the
 * network. If the network answers, startServerAccess resubmits cached score awards and asks for
 * notices, activities, score rules, conversion rules, goods and account info through
 * HttpController. Each callback stores its result through JsonUtils or DBUtil, and new notices or
 * activities raise a notification. The wakeful intent is completed at the end so the receiver's
 * wake lock is released.
 */
package com.fenlalia.jiaxinwifi.main.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.MainActivity;
import com.fenlalia.jiaxinwifi.main.bean.ActivityBean;
import com.fenlalia.jiaxinwifi.main.bean.NotifyBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreConvertRullBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.FileUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.main.utils.ValidateUtils;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.bramelor.log.upload.LogsUpload;
import com.bramelor.log.upload.UploadCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class ServerAccessService extends IntentService {
	public static final String TAG = "ServerAccessService";
	public static final int NOTIFICATION_ID = 1;

	/**
	 * The string given to IntentService only names its worker thread.
	 */
	public ServerAccessService() {
		super("SchedulingService");
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "-----onHandleIntent start------");
		IntentFilter filter = new IntentFilter();
		filter.addAction("sendlog");
		// Registering the receiver before sending lets it catch this broadcast, so the log-upload
		// check runs on the main thread whatever the network probe returns. A second attempt
		// follows below if the probe succeeds.
		registerReceiver(receiver, filter);
		Intent it = new Intent();
		it.setAction("sendlog");
		sendBroadcast(it);
		Log.i(TAG, "----探测网络----");
		// The timestamp is used only in the probe log lines.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		// 是否 能访问到网络
		if (Utils.netIsAccess(this)) {
			writeLog("探测网络成功，开始访问服务器  time=" + date);
			// 开始访问服务器
			startServerAccess();
			// 检查log是否需要上传
			if (SharedPreferencesUtils.getIsUpdateLog(this)) {
				sendLog();
			}
		} else {
			writeLog("探测网络失败   time=" + date);
		}
		// 释放wake lock
		ServerAccessReceiver.completeWakefulIntent(intent);
	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onHandleIntent. IntentService stops itself once its queue
		// is empty, and this call ends the receiver's registration with it.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Acts only on the "sendlog" action, and only while the upload-log preference is set.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("sendlog") && SharedPreferencesUtils.getIsUpdateLog(context)) {
				sendLog();// 上传日志
			}
		}
	};

	/**
	 * Probe results go to the file at Config.LOG_CMCCFILE_PATH, separate from the Android log.
	 */
	private void writeLog(String content) {
		Log.writeToFile(Config.LOG_CMCCFILE_PATH, content);
	}

	// //////////////////////以下为访问服务器操作/////////////////////////
	/**
	 * 访问服务器 获取公告、活动信息 分数比例 等
	 */
	private void startServerAccess() {
		Log.i(TAG, "---开始访问服务器 ---");
		// 先提交缓存上的分数
		User user = DBUtil.queryUser(this);
		List<NameValuePair> codes = DBUtil.queryAllCacheScore(this);
		if (codes != null) {
			for (NameValuePair parm : codes) {
				confirmScore(user.getUserId(), user.getUserName(), parm);
			}
			// The clear runs after every cached award has been handed to confirmScore.
			DBUtil.clearCacheScore(this);
		}
		// The URL constant alone decides, inside NetRequest, which parameters are sent and how the
		// reply is stored.
		NetRequest(Constants.NOTIFY_LIST_INTERFACE);
		NetRequest(Constants.ACTIVITY_LIST_INTEGERFACE);
		NetRequest(Constants.SCORE_RULLS_INTERFACE);
		NetRequest(Constants.SCORE_CONVERT_RULL_INTERFACE);
		NetRequest(Constants.GOODS_LIST_INTERFACE);
		getAccountInfo();
		Log.i(TAG, "-----访问  END-----");
	};

	// /////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 提交积分
	 * 
	 * @param userId
	 * @param userName
	 * @param param
	 */
	private void confirmScore(final String userId, final String userName, final NameValuePair param) {
		// The award pair is combined with the user's id and name to form the request body.
		ArrayList<NameValuePair> params = ParametersUtils.getconfirmScoreParam(param, userId, userName);
		HttpController.getInstance().exe(params, Constants.CONIFRM_SCORE_INTERFACE, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				JsonUtils.confirmScore(response, ServerAccessService.this);
			}

			@Override
			public void onFail(String response) {
				// Unanswered, the award goes back to the cache for the next run.
				if (response.equals("")) {
					// Only an empty failure response re-caches. A non-empty failure drops the
					// award. Only param's value is stored again, not its name.
					DBUtil.addCacheScore(ServerAccessService.this, param.getValue());
				}
			}
		});
	}

	/**
	 * 访问网络
	 * 
	 * @param url
	 */
	private void NetRequest(final String url) {
		// Params stay null for the notice, conversion-rule and goods URLs, so those requests go
		// out with no parameters.
		ArrayList<NameValuePair> params = null;
		if (url.equals(Constants.SCORE_RULLS_INTERFACE)) {
			params = ParametersUtils.getScoreRullParam();
		} else if (url.equals(Constants.ACTIVITY_LIST_INTEGERFACE)) {
			// The activity list is requested per user name and device model.
			params = ParametersUtils.getActivityListParam(DBUtil.queryUser(this).getUserName(), CommonUtils.getDeviceModel());
		}
		HttpController.getInstance().exe(params, url, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				// url is final and captured, so the reply is parsed by the same branch that chose
				// its parameters.
				if (url.equals(Constants.NOTIFY_LIST_INTERFACE)) {
					// The notification is raised only when the parser reports something new.
					boolean hasNew = JsonUtils.getNotify(response, ServerAccessService.this);
					if (hasNew) {// 有新公告发出
						sendNotify();
					}
				} else if (url.equals(Constants.ACTIVITY_LIST_INTEGERFACE)) {
					boolean hasNew = JsonUtils.getActivity(response, ServerAccessService.this);
					if (hasNew) {
						sendActivityNotify();
					}
				} else if (url.equals(Constants.SCORE_RULLS_INTERFACE)) {
					JsonUtils.getScoreRull(response, ServerAccessService.this);
				} else if (url.equals(Constants.SCORE_CONVERT_RULL_INTERFACE)) {
					try {
						// Parsing happens before the delete, so a JSONException leaves the
						// previously stored conversion rule in place. On success, delete then add
						// leaves exactly one stored rule set.
						ScoreConvertRullBean scr = new ScoreConvertRullBean(response);
						DBUtil.deleteScoreConvertRull(ServerAccessService.this);
						DBUtil.addScoreConvertRull(ServerAccessService.this, scr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (url.equals(Constants.GOODS_LIST_INTERFACE)) {
					JsonUtils.getGoodsList(response, ServerAccessService.this);
				}
			}

			@Override
			public void onFail(String response) {
			}
		});
	}

	/**
	 * 获取用户详细信息
	 */
	private void getAccountInfo() {
		final User user = DBUtil.queryUser(this);
		ArrayList<NameValuePair> parameters = ParametersUtils.getAccountInfoParam(user.getUserName());
		HttpController.getInstance().exe(parameters, Constants.ACCOUNT_INFO, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				// The stored name and password are copied onto the parsed user before saving, so
				// the saved record keeps the local credentials whatever the response carries.
				User newUser = JsonUtils.getUser(response, ServerAccessService.this);
				newUser.setUserName(user.getUserName());
				newUser.setPassWord(user.getPassWord());
				DBUtil.addUser(ServerAccessService.this, newUser);
			}

			@Override
			public void onFail(String response) {
			}
		});
	}

	/********************* 以下为通知相关操作 ******************************/
	/**
	 * 发出通知
	 */
	private void sendNotify() {
		// Reads the newest notice, which JsonUtils.getNotify has just stored.
		NotifyBean notify = DBUtil.queryNewNotify(this);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notifycation = new Notification(R.drawable.ic_launcher, notify.getTitle(), System.currentTimeMillis());
		// With auto-cancel, tapping the notification dismisses it.
		notifycation.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra(Constants.MESSAGE_TYPE, Constants.TYPE_NOTIFY);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code and the notification id are both R.string.app_name. A newer notice
		// therefore replaces the shown one, and FLAG_UPDATE_CURRENT refreshes the pending intent's
		// extras rather than stacking entries.
		PendingIntent contentIntent = PendingIntent.getActivity(ServerAccessService.this, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notifycation = Notification.Builder.recoverBuilder(this, notifycation).setContentTitle(notify.getTitle()).setContentText(notify.getContent()).setContentIntent(contentIntent).build();
		nm.notify(R.string.app_name, notifycation);
	}

	private void sendActivityNotify() {
		ActivityBean activity = DBUtil.queryNewActivity(this);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notifycation = new Notification(R.drawable.ic_launcher, activity.getTitle(), System.currentTimeMillis());
		notifycation.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra(Constants.MESSAGE_TYPE, Constants.TYPE_ACTIVITY);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Activities use R.string.wait as their id and request code, so an activity notification
		// never replaces a notice notification, and the reverse.
		PendingIntent contentIntent = PendingIntent.getActivity(ServerAccessService.this, R.string.wait, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// The text line shows the activity's start date, not a description.
		notifycation = Notification.Builder.recoverBuilder(this, notifycation).setContentTitle(activity.getTitle()).setContentText(activity.getStartDate()).setContentIntent(contentIntent).build();
		nm.notify(R.string.wait, notifycation);
	}

	// /////////////////////////////////////////////////////////
	/**
	 * 上传日志
	 */
	@SuppressLint("SimpleDateFormat")
	private void sendLog() {
		Log.i(TAG, "----sendLog begin----");
		// The upload is attempted only when an SD card is present. Both callbacks only defer to
		// the library's defaults.
		if (ValidateUtils.isSDCardExist()) {
			Log.i(TAG, "sdcard is ok");
			LogsUpload logsUpload = new LogsUpload(getApplicationContext(), new UploadCallback() {
				@Override
				public void onFailed() {
					super.onFailed();
				}

				@Override
				public void onSuccess() {
					super.onSuccess();
				}
			});
			logsUpload.upload();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void sendLogNetRequest(final String type, final String path) {
		if (ValidateUtils.isFile(path)) {
			String content = FileUtils.readFileSdcard(path);
			if (content != null && !"".equals(content)) {
				Log.i(TAG, type + " is ok");
				ArrayList<NameValuePair> parameters = ParametersUtils.getLogParam(DBUtil.queryUser(this).getUserId(), content, type);
				HttpController.getInstance().exe(parameters, Constants.APP_LOG, new HttpCallBack() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, type + " LOG SUCCESS");
						// Emptying the file after a successful post keeps the next upload from
						// resending the same lines. On failure the file is kept whole for a later
						// try.
						FileUtils.writeFileSdcard(path, "");
						// The success time is recorded in 24-hour format.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SharedPreferencesUtils.saveLastLogTime(ServerAccessService.this, df.format(new Date()));
					}
					@Override
					public void onFail(String response) {
						Log.i(TAG, type + " LOG FAILD response=" + response);
					}
					
				});
			}
		}

	}

	/****************** 以下为网络访问的工具方法 *****************************/

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public boolean IsNetUsed(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 无活动网络时 getActiveNetworkInfo() 返回 null
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		return activeInfo != null && activeInfo.isAvailable();
	}

}
