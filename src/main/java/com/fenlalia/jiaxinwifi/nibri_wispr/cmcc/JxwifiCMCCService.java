/*
 * Sends one heartbeat per alarm intent: check the Wi-Fi state, check online time against the
 * session timeout, then POST the heartbeat and read MsgCode. A failed Wi-Fi check stops the alarm,
 * while an expired session or a rejected heartbeat opens MainActivity flagged as offline. Empty
 * replies and exceptions go to sendHeartbeatError, which waits and calls sendHeartbeat again or
 * stops the alarm.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

import android.app.IntentService;
import android.content.Intent;

import com.fenlalia.jiaxinwifi.main.JxwifiApplication;
import com.fenlalia.jiaxinwifi.main.activitys.MainActivity;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanController;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Handles one heartbeat per alarm. The POST and its retries run on the service's worker thread, so
 * onHandleIntent returns, and the wake lock is released, only after they end.
 */
public class JxwifiCMCCService extends IntentService {

	public static final String TAG = "JxwifiCMCCService";

	/**
	 * Set from the application in each onHandleIntent before sendHeartbeat; isCanSend treats null
	 * as unable to send.
	 */
	private WLanController mWLanController;

	//错误重试次数。
	private int errorReTyrTimes = 0;
	
	public JxwifiCMCCService() {
		// The string names the worker thread.
		super("SchedulingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "---------onHandleIntent start---------");
		mWLanController = ((JxwifiApplication) getApplication())
				.getWLanController();
		sendHeartbeat();
		HeartbeatReceiver.completeWakefulIntent(intent);
	}

	private void sendHeartbeat() {
		CMCCAuthUtils.writeLog("开始发送心跳，time=" + Utils.getCurrentTime());
		//检测是否能发送
		if (!isCanSend()) {
			Log.i(TAG,"停止发送心跳，原因：WIFI未连接或SSID不正确");
			CMCCAuthUtils.writeLog("停止发送心跳，原因：WIFI未连接或SSID不正确");
			CMCCAuthUtils.stopHeatbeat(JxwifiCMCCService.this,"sendHeartbeat");
		}else{
			//获取已上网时间
			int onLineTime = CMCCAuthUtils.getIntevalSecond(JxwifiCMCCService.this);
			int sessionTimeOut = CMCCAuthUtils.getSessionTimeOut(JxwifiCMCCService.this);
			if(onLineTime >= sessionTimeOut){//判断是否超过超时时间
				Log.i(TAG, "停止发送心跳，原因：上网超时，onLineTime="+onLineTime+",sessionTimeOut="+sessionTimeOut);
				CMCCAuthUtils.writeLog("停止发送心跳，原因：上网超时，onLineTime="+onLineTime+",sessionTimeOut="+sessionTimeOut);
				offLineNotify();
			}else{
				// run() is called directly, so no new thread is started.
				new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "--------心跳线程启动-----------");
						CMCCAuthUtils.writeLog("心跳线程启动");
						try {
							List<NameValuePair> param = ParametersUtils
									.getHeartParms(JxwifiCMCCService.this);
							String responseJSON = CMCCAuthUtils.httpClientPost(
									CMCCCONSTANT.HEARTBEAT_URL, param);
							if (responseJSON == null
									|| responseJSON.trim().equals("")) {
								sendHeartbeatError();
							} else {
								// Any non-empty reply resets the retry count, even one whose
								// MsgCode is not success.
								errorReTyrTimes = 0;
								JSONObject json = new JSONObject(responseJSON);
								// getString throws JSONException if MsgCode is absent, and text
								// that isn't JSON throws too; both reach the catch and count as a
								// retryable failure.
								String msgCode = json.getString("MsgCode");
								String time = Utils.getCurrentTime();
								if (msgCode != null
										&& CMCCCONSTANT.SUCCESS_CODE
												.equals(msgCode)) {
									Log.i(TAG, "心跳发送成功 Time=" + time);
									CMCCAuthUtils.writeLog("心跳发送成功 Time=" + time);
								} else {
									//发送失败离开线程。
									Log.i(TAG, "心跳发送失败  Time=" + time);
									CMCCAuthUtils.writeLog("心跳发送失败 msgCode=" + msgCode + ",Time="
											+ time);
									offLineNotify();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							sendHeartbeatError();
						}
					}
				}.run();
			}
		}
	}

	/**
	 * 检测是否能发送
	 * @return
	 */
	private boolean isCanSend(){
		boolean isCan = false;
		
		// All must hold: controller set, Wi-Fi connected, a current SSID, Utils.isLocalAccount
		// non-null for it, and the network reported available.
		if(mWLanController != null && Utils.wifiIsConn(this)){
			String ssid = mWLanController.getCurrentSSID();
			if(ssid != null){
				String isLocal = Utils.isLocalAccount(ssid);
				if(isLocal != null){
					if(mWLanController.isNetworkAvailable()){
						isCan = true;
					}
				}
			}
		}
		return isCan;
	}
	
	
	/**
	 * 发送心跳重试。
	 */
	private void sendHeartbeatError() {
		CMCCAuthUtils.writeLog("心跳发送失败");
		// With 2 retries, a send is tried up to three times, 5 s apart, before heartbeats stop.
		// Each retry re-runs the checks in sendHeartbeat and sends again.
		if (errorReTyrTimes < CMCCCONSTANT.RE_TRY_GET_SERVER_OTHERS_TIMES) {
			// The count is an instance field, so it carries across the recursive sendHeartbeat
			// calls; the sleep blocks the worker thread for the 5 s interval.
			errorReTyrTimes++;
			try {
				Thread.sleep(CMCCCONSTANT.RE_TRY_INTERVAL);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			CMCCAuthUtils.writeLog("心跳发送失败重试，次数：" + errorReTyrTimes);
			sendHeartbeat();
		} else {
			errorReTyrTimes = 0;
			CMCCAuthUtils.writeLog("停止发送心跳，原因：心跳发送重试"
					+ CMCCCONSTANT.RE_TRY_GET_SERVER_OTHERS_TIMES + "次失败");
			// With retries used up, the count is reset and the alarm cancelled, so no heartbeats
			// arrive until startAlarm runs again.
			CMCCAuthUtils.stopHeatbeat(JxwifiCMCCService.this,"sendHeartbeat");
		}
	}

	/**
	 * 会话超时或心跳失败通知用户。
	 */
	private void offLineNotify() {
		Intent n = new Intent().setClass(this, MainActivity.class);
		n.putExtra("isOffLine", true);
		n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context; CLEAR_TOP
		// brings an existing MainActivity forward and closes activities above it.
		n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(n);
	}

}
