/*
 * Static helpers for the CMCC login flow: two HTTP calls that return the reply body with the
 * status code appended, a private preference store for the account key, session, request and lease
 * ids, timeout, heartbeat interval and online start time, and control of the heartbeat alarm.
 * Values are saved as strings with synchronous commits and read back with defaults, so the timeout
 * and heartbeat getters turn a missing value into a constant. The start time saved by
 * saveOnLineStartTime feeds getIntevalSecond, which the heartbeat service compares with the
 * session timeout. stopHeatbeat cancels the alarm that HeartbeatReceiver.startAlarm sets.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CMCCAuthUtils {

	/**
	 * Name of the private preference file that every save and get method below opens; the other
	 * string constants are keys inside it.
	 */
	private static final String PF_TAG = "cmccauth";
	private static final String AUTH_KEY = "encryptAccount";
	private static final String SESSION_ID = "sessionId";
	private static final String REQUEST_ID = "requestId";
	private static final String LEASE_ID = "leaseId";
	private static final String SESSION_TIMEOUT = "sessionTimeOut";
	private static final String HEARTBEAT_TIME = "heartBeatTime";
	// 上网起始时间
	private static final String ONLINE_STARTTIME = "onlinetime";

	/**
	 * Returns the body decoded as UTF-8 followed directly by the status digits, e.g. body {"a":1}
	 * with status 200 gives {"a":1}200. If execute or reading the body throws, it logs and returns
	 * an empty string, which callers treat as failure.
	 */
	public static String httpGet(String url) {
		StringBuffer b = new StringBuffer();
		HttpClient httpClient = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts both use CONN_TIMEOUT, 15 000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CMCCCONSTANT.CONN_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams,
					CMCCCONSTANT.CONN_TIMEOUT);
			httpGet.setParams(httpParams);
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			b.append(EntityUtils.toString(httpResponse.getEntity(), "utf-8"));

			StatusLine status = httpResponse.getStatusLine();
			int httpStatusCode = status.getStatusCode();
			b.append(httpStatusCode);
		} catch (Exception e) {
			Log.i("CMCCAuthUtils", "网络访问失败！");
			e.printStackTrace();
		} finally {
			// Each call builds its own client, so its connection manager is shut down here whether
			// the request succeeded or failed.
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		return b.toString();
	}

	/**
	 * Same contract as httpGet: body then status code, or an empty string when sending or reading
	 * fails. With null params the POST carries no body.
	 */
	public static String httpClientPost(String url, List<NameValuePair> params) {
		StringBuffer b = new StringBuffer();
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
					CMCCCONSTANT.CONN_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(),
					CMCCCONSTANT.CONN_TIMEOUT);
			if (params != null) {
				// Parameters are form-encoded as UTF-8, e.g. a=1 and b=x y become a=1&b=x+y.
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params,
						"UTF-8");
				httpPost.setEntity(requestHttpEntity);
			}
			httpClient = new DefaultHttpClient();
			httpPost.addHeader("charset", "UTF-8");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			b.append(EntityUtils.toString(httpResponse.getEntity(), "utf-8"));

			StatusLine status = httpResponse.getStatusLine();
			int httpStatusCode = status.getStatusCode();
			b.append(httpStatusCode);
		} catch (Exception e) {
			Log.i("CMCCAuthUtils", "网络访问失败！");
			e.printStackTrace();
		} finally {
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		return b.toString();
	}

	public static void saveEncryptAccount(Context context, String authkey) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(AUTH_KEY, authkey);
		// commit writes before returning, as in every save method here, so the next getter sees
		// the value.
		editor.commit();
	}

	public static String getEncryptAccount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		// A missing key gives an empty string; the other string getters behave the same.
		return settings.getString(AUTH_KEY, "");
	}

	public static void saveSessionId(Context context, String sessionId) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SESSION_ID, sessionId);
		editor.commit();
	}

	public static String getSessionId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		return settings.getString(SESSION_ID, "");
	}

	public static void saveRequestId(Context context, String requestId) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(REQUEST_ID, requestId);
		editor.commit();
	}

	public static String getRequestId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		return settings.getString(REQUEST_ID, "");
	}

	public static void saveLeaseId(Context context, String leaseId) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LEASE_ID, leaseId);
		editor.commit();
	}

	public static String getLeaseId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		return settings.getString(LEASE_ID, "");
	}

	public static void saveSessionTimeOut(Context context, String sessionTimeOut) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SESSION_TIMEOUT, sessionTimeOut);
		editor.commit();
	}

	public static int getSessionTimeOut(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		// A missing key reads as "0" and becomes DEFAULT_SESSIONTIMEOUT, 60 seconds; a stored
		// value that is empty or not a decimal integer makes parseInt throw NumberFormatException
		// to the caller.
		int sessionTimeOut = Integer.parseInt(settings.getString(SESSION_TIMEOUT,
				"0"));
		if (sessionTimeOut == 0){
			sessionTimeOut = CMCCCONSTANT.DEFAULT_SESSIONTIMEOUT;
		}
		return sessionTimeOut;
	}

	public static void saveHeartBeatTime(Context mContext, String heartBeatTime) {
		SharedPreferences settings = mContext.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(HEARTBEAT_TIME, heartBeatTime);
		editor.commit();
	}

	public static int getHeartBeatTime(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		// The value is in seconds: HeartbeatReceiver multiplies it by 1000, so a stored "300"
		// gives a 300 000 ms interval. Non-numeric text throws as in getSessionTimeOut.
		int heartBeatTime = Integer.parseInt(settings.getString(HEARTBEAT_TIME,
				"0"));
		// 心跳时间间隔值为0时，使用默认时间值15分钟。
		if (heartBeatTime == 0)
			heartBeatTime = CMCCCONSTANT.HEATBEAT_DEFAULT_TIME;
		return heartBeatTime;
	}

	public static void saveOnLineStartTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored as text and later parsed by getIntevalSecond with the pattern yyyy-MM-dd
		// HH:mm:ss; a value in any other form makes that interval 0.
		editor.putString(ONLINE_STARTTIME, Utils.getCurrentTime());
		editor.commit();
	}

	public static String getOnLineStartTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PF_TAG,
				Context.MODE_PRIVATE);
		return settings.getString(ONLINE_STARTTIME, "");
	}

	/**
	 * Seconds since the saved online start, truncated: a start of 10:00:00 with now 10:01:30 gives
	 * 90. Returns 0 when no start time is saved or it cannot be parsed, which the heartbeat
	 * service treats as within the session.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getIntevalSecond(Context context) {
		int intevalTime = 0;
		String beginTime = getOnLineStartTime(context);
		if (beginTime != null && !beginTime.trim().equals("")) {
			try {
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long between = (new Date().getTime() - dfs.parse(beginTime)
						.getTime()) / 1000;
				intevalTime = (int) between;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return intevalTime;
	}

	public static void writeLog(String text) {
		Log.writeToFile(Config.LOG_CMCCFILE_PATH, text);
	}

	/**
	 * The PendingIntent uses the same action, request code 0 and flags 0 as
	 * HeartbeatReceiver.startAlarm, so it matches the scheduled one and cancel removes it;
	 * changing any of these on one side only leaves the alarm running.
	 */
	public static void stopHeatbeat(Context context, String from) {
		Log.i("CMCCAuthUtils", "停止心跳，from ：" + from);
		writeLog("开始停止心跳，from :" + from + "，time:" + Utils.getCurrentTime());
		Intent myIntent = new Intent(HeartbeatReceiver.HERTBEAT);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, myIntent, 0);
		AlarmManager am = (AlarmManager) (context
				.getSystemService(Context.ALARM_SERVICE));
		am.cancel(pi);
		
		//启用开机运行的广播 
        notKill(context); 
	}
	
	//启用开机运行的广播 
	public static void notKill(Context context) { 
		//启用开机运行 
		ComponentName receiver = new ComponentName(context, JxwifiBootReceiver.class);
	    // Sets the JxwifiBootReceiver component to enabled; DONT_KILL_APP keeps the running app
	    // from being stopped by the change. It is called both when the alarm starts and when it
	    // stops, so the receiver ends up enabled either way.
	    PackageManager pm = context.getPackageManager(); 
	    pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); 
	} 
	
	/**
	 * 是否需要再次请求免费服务器，超过6分钟可以再次去获取。
	 * @param context
	 * @return
	 */
	public static String getIsNeedGoOnFreeLastReqId(Context context){
		// The id is returned only while the saved failure is under 6 × 60 × 1000 = 360 000 ms old:
		// a failure 5 minutes ago returns it, one 7 minutes ago returns an empty string, as does
		// no saved record.
		String lastReq = "";
		String local = PreferenceUtils.getFreeWiFiAccount(context);
		if(local != null && !local.equals("")){
			Gson gson = new Gson();
			Type type = new TypeToken<FreeSSIDBean>() {}.getType();
			// The stored text is a Gson-serialized FreeSSIDBean; lastReqId comes back null if the
			// JSON lacks it.
			FreeSSIDBean freeaBean = gson.fromJson(local,type);
			long freeFailTime = freeaBean.getFreeFailTime();
			//表示请求免费已超过6分钟，可以再次请求免费。
			if((System.currentTimeMillis() - freeFailTime) > 6 * 1000 * 60){
				
			}else{
				lastReq = freeaBean.getLastReqId();
			}
		}
		return lastReq;
	}

}
