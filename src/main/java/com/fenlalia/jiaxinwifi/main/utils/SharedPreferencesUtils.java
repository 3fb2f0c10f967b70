/*
 * Reads and writes app settings in the private preferences file NIBRI_PREF. Each setter opens the
 * file, puts one key and calls commit(), which writes synchronously and whose result is ignored.
 * Each getter supplies a default for a missing key: 0 for numbers, "" for strings, and true for
 * isUpdateLog. The username is passed through EncryptionUtil on the way in and out. The per-user
 * date key is built by appending the username to "CURRENT_DATE". ShareUtils reads the SMS and
 * share text stored here to override what it shares.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtils {
	
	public static void setVersion(Context mContext,int versionCode){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		 Editor editor = settings.edit();
		 editor.putInt("versionCode", versionCode).commit();
	}
	
	/**
	 * The stored code defaults to 0, so with nothing saved, a versionCode of 0 returns true and
	 * every other value returns false.
	 */
	public static boolean isHadVersion(Context mContext,int versionCode){
		 SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		 int old_version = settings.getInt("versionCode", 0);
		 if (versionCode==old_version) {
			 return true;
		 }else{
			 return false;
		 }
	}
	
	
	
	public static void setUserName(Context mContext,String user_name){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		 Editor editor = settings.edit();
		 // The stored value is the scrambled Base64 form, so reading the raw key directly gives
		 // unreadable text; use getUserName.
		 editor.putString("LOGIN_USERNAME", EncryptionUtil.encryption(user_name)).commit();
	}
	
	public static String getUserName(Context mContext ){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
	     // A missing key yields "", which decryption cannot decode, so it returns "" as well.
	     return EncryptionUtil.decryption(settings.getString("LOGIN_USERNAME", ""));
	}



	
	public static void setCurrentDate(Context mContext,String currentDate,String userName){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		 Editor editor = settings.edit();
		 // One entry per user: userName "u1" uses key "CURRENT_DATEu1", and a null userName gives
		 // "CURRENT_DATEnull".
		 editor.putString("CURRENT_DATE"+userName, currentDate).commit();
	}
	
	public static String getCurrentDate(Context mContext,String userName){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
	     return settings.getString("CURRENT_DATE"+userName, "");
	}
	
	public static void saveSMSContent(Context mContext,String smsContent){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		 Editor editor = settings.edit();
		 editor.putString("SMS_CONTENT", smsContent).commit();
	}
	/**
	 * Returns "" when nothing is saved. ShareUtils then keeps its own content.
	 */
	public static String getSMSContent(Context mContext){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
	     return settings.getString("SMS_CONTENT", "");
	}
	
	
	public static void saveShareContent(Context mContext,String shareContent){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		 Editor editor = settings.edit();
		 editor.putString("SHARE_CONTENT", shareContent).commit();
	}
	public static String getShareContent(Context mContext){
	     SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
	     return settings.getString("SHARE_CONTENT", "");
	}
	/**
	 * 保存应用推荐墙积分
	 * 
	 * @param mContext
	 * @param jfValue
	 */
	public static void saveAppWapsJifen(Context mContext, int jfValue) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt("APP_WAPS_JIFEN", jfValue).commit();
	}
	/**
	 * Defaults to 0 points when nothing has been saved.
	 */
	public static int getAppWapsJifen(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		return settings.getInt("APP_WAPS_JIFEN", 0);
	}
	
	public static String getLastLogTime(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		return settings.getString("logTime", "");
	}
	public static void saveLastLogTime(Context mContext, String intevalTime) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("logTime", intevalTime).commit();

	}
	/**
	 * 是否实时更新日志
	 * @param isUpdateLog
	 */
	public static void setIsUpdateLog(Context mContext, boolean isUpdateLog) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean("isUpdateLog", isUpdateLog).commit();

	}
	/**
	 * Defaults to true, so log updating is on until setIsUpdateLog(false) is called.
	 */
	public static boolean getIsUpdateLog(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		return settings.getBoolean("isUpdateLog", true);
	}

	public static void saveDeviceId(Context mContext, String deviceId) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// Prints the id to standard output each time it is saved.
		System.out.println("-----first----" + deviceId);
		editor.putString("deviceId", deviceId).commit();
	}
	public static String getDeviceId(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("NIBRI_PREF", Context.MODE_PRIVATE);
		return settings.getString("deviceId", "");
	}
}
