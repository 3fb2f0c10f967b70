/*
 * Persists app settings and cached values as key-value pairs in Android SharedPreferences, with
 * one save/get pair per value. Every method except clear opens the private file "NIBRI_PREF" (mode
 * 0) and writes with commit, so each write is synchronous and a following get sees it. Each getter
 * falls back to a fixed default when its key is absent. clear works on a different file,
 * "jaxinwifi_map", so the values in "NIBRI_PREF" stay in place. Some keys are built at call time
 * from a prefix plus an argument, or are the caller's argument itself.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferenceUtils {

	/**
	 * Name of the preference file that only clear opens.
	 */
	private static final String PREFERENCES_NAME = "jaxinwifi_map";

	/**
	 * 设置手动登陆的账号和密码的key
	 */
	private static final String PREF_ACCOUNTS = "ACCOUNTS";
	private static final String PREF_LOGIN_USERNAME_NAME = "LOGIN_USERNAME";
	private static final String PREF_LOGIN_PASSWORD_NAME = "LOGIN_PASSWORD";

	public static void clear(Context context) {
		// Opens the "jaxinwifi_map" file with MODE_APPEND and removes every key in that file only.
		// Keys written by the other methods live in "NIBRI_PREF" and survive.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	
	/**
	 * 联系人数据的所在的最新版本号
	 */
	private static final String PHONE_BOOK_VERSION = "PHONE_BOOK_VERSION";
	/**
	 * 海内存知己，蓝网通四海的版本号
	 */
	private static final String HOTSPOT_DATA_VERSION = "HOTSPOT_DATA_VERSION";
	/**
	 * 海内存知己的最后更新时间的默认数据
	 */
	private static final long PB_UPDATE_DEFAULT_TIME = 0;
	/**
	 * 海内存知己的最后更新时间
	 */
	private static final String PB_UPDATE_TIME = "PB_UPDATE_TIME";
	/**
	 * 下载文件的默认长度
	 */
	private static final long DOWNLOAD_FILE_DEFAULT_LENGTH = 0;
	/**
	 * 下载文件长度的key
	 */
	private static final String DOWNLOAD_FILE_LENGTH = "DOWNLOAD_FILE_LENGTH";
	/**
	 * 预下载文件长度的key
	 */
	private static final String PRE_DOWNLOAD_FILE_LENGTH = "PRE_DOWNLOAD_FILE_LENGTH";
	/**
	 * 自动更新客户端的默认状态
	 */
	private static final boolean AUTH_UPDATE_CLIENT_DEFAULT_VALUE = true;
	/**
	 * 自动打开浏览器
	 */
	private static final boolean AUTH_OPEN_EXPLOER_DEFAULT_VALUE = true;
	/**
	 * 自动升级数据
	 */
	private static final boolean AUTH_UPDATE_DATA_DEFAULT_VALUE = true;
	/**
	 * 自动认证
	 */
	private static final boolean AUTO_AUTH_DEFAULT_VALUE = true;
	/**
	 * 设置PC端连接超时的默认值
	 */
	private static final int SET_TIMEOUT_DEFAULT_VALUE = 45;

	/**
	 * 默认选择的地图
	 */
	private static final int DEFAULT_SELECT_MAP = 1;

	// 以下是保存在share preference中的名称
	/**
	 * 设置pc端连接超时的时间插件
	 */
	private static final String SET_TIMEOUT_VALUE = "SET_TIMEOUT_VALUE";
	/**
	 * 是否自动更新客户端
	 */
	private static final String IS_AUTO_UPDATE_CLIENT = "IS_AUTO_UPDATE_CLIENT";
	/**
	 * 是否打开浏览器
	 */
	private static final String IS_AUTO_OPEN_EXPLOER = "IS_AUTO_OPENEXPLOER";
	/**
	 * 是否自动升级数据
	 */
	private static final String IS_AUTO_UPDATE_DATA = "IS_AUTO_UPDATEDATA";
	/**
	 * 是否自动认证
	 */
	private static final String IS_AUTO_AUTH = "IS_AUTO_AUTH";

	/**
	 * 是否支持谷歌地图的默认值
	 */
	private static final boolean IS_SUPPORT_GOOGLE_MAP_DEFAULT_VALUE = false;
	/**
	 * 是否支持谷歌地图
	 */
	private static final String IS_SUPPORT_GOOGLE_MAP = "IS_SUPPORT_GOOGLE_MAP";

	/**
	 * 当前使用哪个地图
	 */
	private static final String WHICH_MAP = "WHICH_MAP";

	/**
	 * 是否提示选择地图的默认值
	 */
	private static final boolean IS_TIP_SELECT_MAP_DEFAULT_VALUE = false;
	/**
	 * 是否提示选择地图
	 */
	private static final String IS_TIP_SELECT_MAP = "IS_TIP_SELECT_MAP";

	/**
	 * 记录上次地址经度的key
	 */
	private static final String HISTORY_LONGITUDE = "HISTORY_LONGITUDE";
	/**
	 * 记录上次地址纬度的key
	 */
	private static final String HISTORY_LATITUDE = "HISTORY_LATITUDE";
	/**
	 * 记录上次地址描述的key
	 */
	private static final String HISTORY_ADDRESS = "HISTORY_ADDRESS";

	/**
	 * 屏幕的宽度
	 */
	private static final String SCREEN_WIDTH = "SCREEN_WIDTH";
	/**
	 * 屏幕的高度
	 */
	private static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";

	/**
	 * Stored as a raw long under PB_UPDATE_TIME. getUpdatePbTime returns PB_UPDATE_DEFAULT_TIME
	 * (0) until this has run, so 0 means nothing was saved.
	 */
	public static void saveUpdatePbTime(Context mContext, long time) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putLong(PB_UPDATE_TIME, time).commit();
	}

	public static long getUpdatePbTime(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getLong(PB_UPDATE_TIME, PB_UPDATE_DEFAULT_TIME);
	}

	/**
	 * The download length and the pre-download length are kept under separate keys, but both read
	 * as 0 until saved.
	 */
	public static void saveDownloadFileLength(Context mContext, long length) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putLong(DOWNLOAD_FILE_LENGTH, length).commit();
	}

	public static long getDownloadFileLength(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getLong(DOWNLOAD_FILE_LENGTH, DOWNLOAD_FILE_DEFAULT_LENGTH);
	}

	public static void savePreDownloadFileLength(Context mContext, long length) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putLong(PRE_DOWNLOAD_FILE_LENGTH, length).commit();
	}

	/**
	 * Reuses DOWNLOAD_FILE_DEFAULT_LENGTH as its fallback, so an unsaved pre-download length reads
	 * as 0.
	 */
	public static long getPreDownloadFileLength(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getLong(PRE_DOWNLOAD_FILE_LENGTH, DOWNLOAD_FILE_DEFAULT_LENGTH);
	}

	public static void saveLng(Context mContext, double longitude) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// The double is stored as its string form; for example, 116.5 becomes "116.5", which
		// Double.valueOf in getLng parses back to the same value.
		settings.edit().putString(HISTORY_LONGITUDE, longitude + "").commit();
	}

	public static double getLng(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Falls back to a fixed default string when no longitude was saved. A stored value that is
		// not a number makes Double.valueOf throw NumberFormatException.
		return Double.valueOf(settings.getString(HISTORY_LONGITUDE, "116.48568500000002"));
	}

	public static void saveLati(Context mContext, double latitude) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Like saveLng, this stores the double as a string, under its own key.
		settings.edit().putString(HISTORY_LATITUDE, latitude + "").commit();
	}

	public static double getLati(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Mirrors getLng with its own default string; the parsed Double is unboxed to double on
		// return.
		return Double.valueOf(settings.getString(HISTORY_LATITUDE, "39.91226666666667"));
	}

	public static void saveAddress(Context mContext, String address) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putString(HISTORY_ADDRESS, address).commit();
	}

	public static String getAddress(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Returns the empty string, not null, when the key is absent.
		return settings.getString(HISTORY_ADDRESS, "");
	}

	public static void saveScreenWidth(Context mContext, int width) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putInt(SCREEN_WIDTH, width).commit();
	}

	public static int getScreenWidth(Context mContext) {
		// Both screen dimensions fall back to 460 when nothing was saved, so a caller cannot tell
		// the default from a stored 460.
		int screenWidthDefault = 460;
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getInt(SCREEN_WIDTH, screenWidthDefault);
	}

	public static void saveScreenHeight(Context mContext, int height) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putInt(SCREEN_HEIGHT, height).commit();
	}

	public static int getScreenHeight(Context mContext) {
		int screenHegihtDefault = 460;
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getInt(SCREEN_HEIGHT, screenHegihtDefault);
	}

	/**
	 * The stored value is the data version. The key is the prefix plus the type string,
	 * e.g. "zh" gives "HOTSPOT_DATA_VERSIONzh", so each type keeps its own version.
	 */
	public static void saveHotspotDataVersion(Context mContext, int version, String dataLangeType) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putInt(HOTSPOT_DATA_VERSION + dataLangeType, version).commit();
	}

	public static int getHotspotDataVersion(Context mContext, String dataLangeType) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Reads the same composite key as saveHotspotDataVersion and returns 0 for a type with no
		// saved version. A null type string is concatenated as "null", giving the key
		// "HOTSPOT_DATA_VERSIONnull".
		return settings.getInt(HOTSPOT_DATA_VERSION + dataLangeType, 0);
	}

	public static void removeHotspotDataVersion(Context mContext, String dataLangeType) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Removing the composite key makes the next getHotspotDataVersion for this type return 0
		// again.
		settings.edit().remove(HOTSPOT_DATA_VERSION + dataLangeType).commit();
	}

	public static void setIsSupportGoogleMap(Context mContext, boolean isChecked) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putBoolean(IS_SUPPORT_GOOGLE_MAP, isChecked).commit();
	}

	public static boolean getIsSupportGoogleMap(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Returns false until setIsSupportGoogleMap stores a value.
		return settings.getBoolean(IS_SUPPORT_GOOGLE_MAP, IS_SUPPORT_GOOGLE_MAP_DEFAULT_VALUE);
	}

	public static void setIsTipSelectMap(Context mContext, boolean isChecked) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putBoolean(IS_TIP_SELECT_MAP, isChecked).commit();
	}

	public static boolean getIsTipSelectMap(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Returns false until setIsTipSelectMap stores a value.
		return settings.getBoolean(IS_TIP_SELECT_MAP, IS_TIP_SELECT_MAP_DEFAULT_VALUE);
	}

	public static void setCurrentMap(Context mContext, int whichMap) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putInt(WHICH_MAP, whichMap).commit();
	}

	public static int getCurrentMap(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Without a saved choice this returns DEFAULT_SELECT_MAP, which is 1.
		return settings.getInt(WHICH_MAP, DEFAULT_SELECT_MAP);
	}

	// 保存上次刷新时间
	public static void saveFreshTime(Activity activity, String freshHotspotListTag) {
		// The caller's tag is used directly as the key, so each tag keeps its own time. The stored
		// value is System.currentTimeMillis at the moment of the call.
		long nowTime = System.currentTimeMillis();
		SharedPreferences settings = activity.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putLong(freshHotspotListTag, nowTime).commit();
	}

	public static String getFreshTime(Activity activity, String freshHotspotListTag) {
		SharedPreferences settings = activity.getSharedPreferences("NIBRI_PREF", 0);
		// 0 means no time was saved for this tag and returns the placeholder "无". Any other value
		// is formatted with SimpleDateFormat's default pattern for the default locale.
		long time = settings.getLong(freshHotspotListTag, 0L);
		SimpleDateFormat sdf = new SimpleDateFormat();
		String t = "无";
		if (time != 0L) {
			t = sdf.format(new Date(time));
		}
		return t;
	}

	// 保存联系人最新的版本
	public static void setPhoneBookVersion(Context mContext, int phonebookVersion) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		settings.edit().putInt(PHONE_BOOK_VERSION, phonebookVersion).commit();
	}

	public static int getPhoneBookVersion(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Returns 0 when no phone book version was saved.
		return settings.getInt(PHONE_BOOK_VERSION, 0);
	}

	// 保存伽信宝帐号和密码
	public static void saveFreeWiFiAccount(Context mContext, String freeWiFiAccountJSON) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// The whole account is kept as one JSON string under "wifiAccountJson"; this class stores
		// and returns it without parsing.
		settings.edit().putString("wifiAccountJson", freeWiFiAccountJSON).commit();
	}

	public static String getFreeWiFiAccount(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getString("wifiAccountJson", "");
	}

	public static void saveLog(Context mContext, String appTag) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Only the latest value is kept, since each call overwrites the previous one under "log".
		settings.edit().putString("log", appTag).commit();
	}

	public static String getLog(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getString("log", "");
	}
	
	public static void saveSSID(Context mContext, String appTag) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		// Stores the argument under "ssId"; getSSID returns "" when nothing was saved.
		settings.edit().putString("ssId", appTag).commit();
	}

	public static String getSSID(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", 0);
		return settings.getString("ssId", "");
	}
	
}
