/*
 * Static helpers used across the app: time strings, version code, connection checks, wifi address
 * data, finishing the activities recorded during login, and points updates that reach the server
 * and the database. addJifen sends a points confirmation and applies the reply through JsonUtils
 * and DBUtil. When the failure mark is empty, it caches the code so it can be sent later.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.bramelor.util.DevicesUtil;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.ScoreBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.map.util.NetWorkerUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通用工具：时间、版本号、网络状态、Activity 管理、积分
 */
public class Utils {

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss（CMCCAuthUtils.getIntevalSecond 按此格式解析） */
	public static String getCurrentTime() {
		// Makes a new SimpleDateFormat on each call, because instances are not thread-safe; uses
		// the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 当前日期，格式 yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static int getVersionCode(Context context) {
		return DevicesUtil.getVersionCode(context);
	}

	public static boolean wifiIsConn(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean mobileNetIsConn(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(type);
		// getNetworkInfo returns null on devices without that network type, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 网络能否访问互联网：对 Constants.TEST_NET_URL 发一次普通 GET，直接答 200（未被热点门户重定向）即可。
	 * 会阻塞，须在后台线程调用。
	 */
	public static boolean netIsAccess(Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Constants.TEST_NET_URL).openConnection();
			// With redirects off, a portal's redirect stays a 3xx response code and so counts as
			// no access.
			conn.setInstanceFollowRedirects(false);
			// Connect and read are each capped at 10 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** CMCC 热点（CMCC、CMCC-WEB 等）返回其 SSID，用作租用账号的 SSID；其它热点返回 null */
	public static String isLocalAccount(String ssid) {
		// Matches the exact name, or the name followed by a dash and any suffix; a name that only
		// begins with it, with no dash, returns null.
		if (ssid != null && (ssid.equals("CMCC") || ssid.startsWith("CMCC-"))) {
			return ssid;
		}
		return null;
	}

	public static String getIPAddress(Context context) {
		int ip = getWifiInfo(context).getIpAddress();
		// The lowest byte is printed first, so 0x04030201 gives 1.2.3.4.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	public static String getMacAddress(Context context) {
		String mac = getWifiInfo(context).getMacAddress();
		return mac == null ? "" : mac;
	}

	private static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}

	public static void setMobileDataEnabled(Context context, boolean enabled) {
		NetWorkerUtil.setMobileDataEnabled(context, enabled);
	}

	/** 记下登录、注册过程中的界面，进入主界面时一并关闭 */
	public static void addActivity(Activity activity) {
		// The list lives in ComponentFactory and is shared across the process; entries stay until
		// removeAllActivity runs.
		ComponentFactory.allActivitys.add(activity);
	}

	public static void removeAllActivity() {
		for (Activity activity : ComponentFactory.allActivitys) {
			activity.finish();
		}
		ComponentFactory.allActivitys.clear();
	}

	/**
	 * 按积分规则 code 向服务器确认加积分，成功后更新本地积分并提示；请求无应答时缓存到 score_action，
	 * 由后台同步补交
	 */
	public static void addJifen(final Context context, final String code) {
		User user = DBUtil.queryUser(context);
		// 与 ParametersUtils.getconfirmScoreParam 相同的表单
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("giftrCode", code));
		parms.add(new BasicNameValuePair("userId", user.getUserId()));
		parms.add(new BasicNameValuePair("userName", user.getUserName()));
		HttpController.getInstance().exe(parms, Constants.CONIFRM_SCORE_INTERFACE, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				JsonUtils.confirmScore(response, context);
				// The rule is looked up after confirmScore has handled the reply, and a rule whose
				// score is 0 shows no toast.
				ScoreBean sr = DBUtil.queryScoreRullByCode(context, code);
				if (sr.getScore() != 0) {
					// The text joins the rule label from Constants.ScoreMap, the points and the
					// unit with spaces, for example label, 5 and unit; an unknown code shows
					// "null" as its label.
					String text = new StringBuilder(String.valueOf(Constants.ScoreMap.get(code))).append(" ")
							.append(sr.getScore()).append(" ").append(context.getString(R.string.jifen_jifen)).toString();
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFail(String mark) {
				// Only an empty mark caches the code; any other mark drops this award.
				if (mark.equals("")) {
					DBUtil.addCacheScore(context, code);
				}
			}
		});
	}

	/** 用服务器返回的积分更新本地积分，上网时长保持不变 */
	public static void updateLocalJifen(Context context, int jifenSum, int jifen, int jifenLevel) {
		// Arguments go to updateScoreCount in its own order, jifen before jifenSum; the stored
		// online time is read first and written back unchanged.
		DBUtil.updateScoreCount(context, jifen, jifenSum, jifenLevel, DBUtil.queryScoreCount(context).getRealTime());
	}
}
