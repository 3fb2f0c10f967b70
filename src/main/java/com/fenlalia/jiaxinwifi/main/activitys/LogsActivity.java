/*
 * Sends diagnostic logs when the user taps the send button. sendLogs shows a loading dialog and
 * starts a worker thread that checks network access, then the SD card. It then starts a LogsUpload
 * upload and separately posts the contents of the file at Config.LOG_CMCCFILE_PATH to the APP_LOG
 * interface. LogsUpload reports back through the UploadCallback. The file step and the checks
 * report through logHandler codes 0 to 4, each of which shows a toast and dismisses the dialog on
 * the UI thread.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.FileUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.main.utils.ValidateUtils;
import com.bramelor.log.upload.LogsUpload;
import com.bramelor.log.upload.UploadCallback;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class LogsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This is created in onCreate, so sendLogs relies on onCreate having run first.
	 */
	private LogsUpload logsUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logs_layout);
		setTitle();
		// Field initializers run before onCreate, so callback is already non-null when it is
		// passed here.
		logsUpload = new LogsUpload(getApplicationContext(), callback);
	}

	private UploadCallback callback = new UploadCallback() {
		@Override
		public void onFailed() {
			super.onFailed();
			DialogUtils.dismiss_dialog();
			Toast.makeText(mContext, "日志上传失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess() {
			super.onSuccess();
			DialogUtils.dismiss_dialog();
			Toast.makeText(mContext, "日志上传成功", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * title bar
	 */
	private void setTitle() {
		// The title text and the back button both get a new Back listener, so tapping either one
		// has the same effect.
		View v = findViewById(R.id.title_layout).findViewById(R.id.title_text);
		((TextView) v).setText(getString(R.string.txt_logs));
		((TextView) v).setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());
		findViewById(R.id.logs_send_logs_btn).setOnClickListener(this);
	}

	/**
	 * onclick imp
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logs_send_logs_btn:
			sendLogs();
			break;
		}
	}

	/**
	 * send log
	 */
	@SuppressLint("SimpleDateFormat")
	private void sendLogs() {

		DialogUtils.show_loading_dialog(this);
		// The checks, file read and request run on a worker thread. Results reach the UI only
		// through logHandler messages or the upload callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The outcome codes are: no network gives 2, no SD card gives 3, a missing or
					// empty file gives 4, a thrown exception gives 1, and an accepted file gives
					// 0.
					if (Utils.netIsAccess(LogsActivity.this)) {
						if (ValidateUtils.isSDCardExist()) {
							// upload() is started before the file is examined, so its callback
							// toast can appear together with code 4 when the file is empty.
							logsUpload.upload();

							if (ValidateUtils.isFile(Config.LOG_CMCCFILE_PATH)) {
								String content = FileUtils.readFileSdcard(Config.LOG_CMCCFILE_PATH);
								if (null != content && !"".equals(content)) {
									ArrayList<NameValuePair> parameters = ParametersUtils.getLogParam(
											DBUtil.queryUser(LogsActivity.this).getUserId(), content, "cmcc");
									HttpController.getInstance().exe(parameters, Constants.APP_LOG, new HttpCallBack() {

										@Override
										public void onSuccess(String response) {
											Log.i("==", "CMCC LOG SUCCESS");
											// On success the file is overwritten with empty
											// content, so the same entries are not sent twice.
											// Until new entries are written, the next tap ends
											// with code 4.
											FileUtils.writeFileSdcard(Config.LOG_CMCCFILE_PATH, "");
											logHandler.sendEmptyMessage(0);
										}

										@Override
										public void onFail(String response) {
											// The file is left as it was, so the next tap resends
											// the same content. No logHandler message is sent from
											// here.
											Log.i("==", "CMCC LOG FAILD response=" + response);
										}
									});
								} else {
									logHandler.sendEmptyMessage(4);
								}
							} else {
								logHandler.sendEmptyMessage(4);
							}
						} else {
							logHandler.sendEmptyMessage(3);
						}
					} else {
						logHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					logHandler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * This handler is bound to the main thread it was created on, so the toasts and dialog calls
	 * run there even though the worker thread sends the messages. Unlisted codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler logHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtils.dismiss_dialog();
				Toast.makeText(LogsActivity.this, R.string.logs_text0, Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(LogsActivity.this, R.string.logs_text1, Toast.LENGTH_SHORT).show();
				DialogUtils.dismiss_dialog();
				break;
			case 2:
				Toast.makeText(LogsActivity.this, R.string.logs_text2, Toast.LENGTH_LONG).show();
				DialogUtils.dismiss_dialog();
				break;
			case 3:
				Toast.makeText(LogsActivity.this, R.string.logs_text3, Toast.LENGTH_LONG).show();
				DialogUtils.dismiss_dialog();
				break;
			case 4:
				Toast.makeText(LogsActivity.this, R.string.logs_text4, Toast.LENGTH_LONG).show();
				DialogUtils.dismiss_dialog();
				break;
			}
		}
	};

}
