/*
 * Asks the server whether a newer app version exists, offers it in a dialog, downloads the APK in
 * the background and opens the system installer; it also stores a log-upload switch from the same
 * reply. checkNewVersion saves the Context into the static mContext and posts results as messages
 * to mHandler, whose cases show dialogs or start the installer. The dialog's confirm button starts
 * DownLoadAppTask, which reports back through the same handler. Version name, description and path
 * pass between these steps through static Constants fields, and forcedUpgradeFlag decides whether
 * the dialog can be dismissed.
 */
package com.fenlalia.jiaxinwifi.main.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.DownLoadFactory;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateUtil {
	private static final int IS_NEWVERSION = 1;
	private static final int NO_NEWVERSION = 2;
	private static final int DOWNLOADAPPOK = 3;
	private static final int DOWNLOADAPPERROR = 4;
	/**
	 * Set by each checkNewVersion call and read by the handler, dialog and download task; the
	 * casts to Activity in the handler and quit button require it to be an Activity.
	 */
	private static Context mContext;
	/**
	 * Zero makes the update dialog optional; any other value makes it non-cancelable with a quit
	 * button.
	 */
	protected static int forcedUpgradeFlag;	//是否强制升级标志 
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that first loads
	 * this class.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_NEWVERSION:
				VersionUpdateUtil.showDownLoadAppDialog();
				break;
			case NO_NEWVERSION:
				DialogUtils.show_autoDismiss_dialog(mContext,mContext.getString(R.string.dialog_title), mContext.getString(R.string.activity_more_update_null), 3);
				break;
			case DOWNLOADAPPOK:
				DialogUtils.hide_loading_dialog();
				// The APK is looked up as Config.BASE_Path + "/apps/" + Constants.versionName, the
				// same name handed to DownLoadFactory.
				String path = Config.BASE_Path+"/apps/";
				String fileName = Constants.versionName;
				File installfile = new File(path, fileName);
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setDataAndType(Uri.fromFile(installfile),"application/vnd.android.package-archive");
			    mContext.startActivity(intent);
			    ((Activity) mContext).finish();
			    System.exit(0);
				break;
			case DOWNLOADAPPERROR:
				DialogUtils.hide_loading_dialog();
				DialogUtils.show_autoDismiss_dialog(mContext, mContext.getString(R.string.dialog_title), mContext.getString(R.string.activity_more_update_error), 3);
				break;
			// Progress updates: mHandler is handed to DownLoadFactory, and this is the only case
			// that no code in this class sends; arg1 and arg2 go straight to the download dialog.
			case 100:
				DialogUtils.update_download_dialog(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	};
	public static void checkNewVersion(Context context,final boolean isTips){
		mContext = context;
		HttpController httpController = HttpController.getInstance();
		// Read before the request so the callback can compare the server's versionCode with it.
		final int versionCodeOfLocal = CommonUtils.getVersionCode(context);
		ArrayList<NameValuePair> updateAppParam= ParametersUtils.getAppRunParam(String.valueOf(versionCodeOfLocal), Constants.versionType, "1");
		httpController.exe(updateAppParam,Constants.APP_RUN,new HttpCallBack() { 
			@Override
			public void onSuccess(String response) { 
				Log.e("Json Str", response);
				try {
					JSONObject runJo = new JSONObject(response);
					String rs = runJo.getString("rs");
					// A missing rs key throws JSONException and is reported as a download error,
					// while an empty rs counts as no new version.
					if (isEmptyStr(rs)) {
						// With isTips false only IS_NEWVERSION is ever posted; no-update and error
						// results stay silent.
						if(isTips){
							mHandler.sendEmptyMessage(NO_NEWVERSION);
						}
					}else{
						// rs and AppVersion are JSON objects delivered as strings, so each is read
						// with getString and parsed again.
						JSONObject rsJo = new JSONObject(rs);
						//版本更新部分
						if(rsJo.has("AppVersion")){
							String appVerJo = rsJo.getString("AppVersion");
							if (isEmptyStr(appVerJo)) {
								if(isTips){
									mHandler.sendEmptyMessage(NO_NEWVERSION);
								}
							}else{
								JSONObject upInfoJo = new JSONObject(appVerJo);
								String versionName = upInfoJo.getString("versionName");
								String versionPath = upInfoJo.getString("versionPath");
								// Example: versionName "app.apk" passes, while "../app.apk" or
								// "sub/app.apk" resolves outside the apps folder itself and is
								// reported as an error before any Constants field changes.
								if (!isInAppsDir(versionName)) {
									if(isTips){
										mHandler.sendEmptyMessage(DOWNLOADAPPERROR);
									}
								} else {
									// Name, description and path are stored before versionCode and
									// forcedUpgrade are read, so they stay set even when the
									// version is not newer or forcedUpgrade is missing.
									Constants.versionName = versionName;
									Constants.versionDesp = upInfoJo.getString("versionDesp");
									Constants.versionPath = versionPath;
									int versionCodeOfServer = upInfoJo.getInt("versionCode");// 获取网络上版本号
									forcedUpgradeFlag = upInfoJo.getInt("forcedUpgrade");
									// Example: server 12 against local 11 offers the update; 11
									// against 11 reports none.
									if (versionCodeOfServer > versionCodeOfLocal) {// 网络apk版本号大于本地apk版本号，要下载最新的网络匹配版本的apk
										mHandler.sendEmptyMessage(IS_NEWVERSION);
									} else {
										if(isTips){
											mHandler.sendEmptyMessage(NO_NEWVERSION);
										}
									}
								}
							}
						}else{
							if(isTips){
								mHandler.sendEmptyMessage(NO_NEWVERSION);
							}
						}
						//日志上传部分
						if (rsJo.has("LogSwitch")) {
						    boolean isUpdateLog = rsJo.getBoolean("LogSwitch");
						    SharedPreferencesUtils.setIsUpdateLog(mContext, isUpdateLog);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(isTips){
						mHandler.sendEmptyMessage(DOWNLOADAPPERROR);
					}
				}	 
			}
			@Override
			public void onFail(String response) {
				if(isTips){
					mHandler.sendEmptyMessage(DOWNLOADAPPERROR);
				}	
			}
		});
	}
	private static boolean isEmptyStr(String str){
		return str==null||str.equals("");
	}
	/**
	 * Resolves both paths canonically, so ".." parts and symbolic links are followed, and accepts
	 * the name only when its parent is exactly the apps folder; an IOException counts as outside.
	 */
	private static boolean isInAppsDir(String fileName){
		if (isEmptyStr(fileName)) {
			return false;
		}
		try {
			File dir = new File(Config.BASE_Path+"/apps/").getCanonicalFile();
			File file = new File(dir, fileName).getCanonicalFile();
			return dir.equals(file.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}
	private static void showDownLoadAppDialog(){
		View layout = LayoutInflater.from(mContext).inflate(R.layout.pop_update_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.dialog_content_text);
		text.setText(Constants.versionDesp);
		layout.findViewById(R.id.dialog_right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismiss_dialog();
				DialogUtils.show_download_dialog(mContext, mContext.getString(R.string.update_wait));
				// The download only starts from this button, using the versionPath and versionName
				// stored by checkNewVersion.
				new DownLoadAppTask().execute();
			}
		});
		Button cancel_btn = (Button) layout.findViewById(R.id.dialog_left_btn);
		boolean isCancelable;
		// With 0 the cancel button just closes the dialog; any other value makes the dialog
		// non-cancelable and turns the left button into quit.
		if(forcedUpgradeFlag == 0){
			isCancelable = true;
			cancel_btn.setText(R.string.cancel);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.dismiss_dialog();
				}
			});
		}else{
			isCancelable = false;
			cancel_btn.setText(R.string.more_text_quit);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.dismiss_dialog();
					((Activity) mContext).finish();
					System.exit(0);
				}
			});
		}
		DialogUtils.show_view_dialog(mContext, layout,isCancelable);
	}
	private static final class DownLoadAppTask extends
			AsyncTask<Object, Object, Object> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
		 * the result is seen on the UI thread.
		 */
		boolean isDown = false;
		@Override
		protected Object doInBackground(Object... params) {
			Log.i("DownLoadAppTask", "-------doInBackground--------");
			// The download URL is Config.BASE_URL followed by the versionPath from the server
			// reply.
			isDown = DownLoadFactory.downLoadAppAndInstall(mContext, Config.BASE_URL + Constants.versionPath,Constants.versionName,mHandler);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Log.i("DownLoadAppTask", "-------onPostExecute--------");
			Log.i("DownLoadAppTask", "isDown is:" + isDown);
			if(isDown){
				mHandler.sendEmptyMessage(VersionUpdateUtil.DOWNLOADAPPOK);
			}else{
				mHandler.sendEmptyMessage(VersionUpdateUtil.DOWNLOADAPPERROR);
			}
		}
	}
}
