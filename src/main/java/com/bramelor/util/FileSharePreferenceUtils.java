/*
 * Keeps one string per file name in the private SharedPreferences store "log_sdk".
 * FileUtils.deleteFiles removes a file's entry when it deletes that file.
 */
package com.bramelor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FileSharePreferenceUtils {
	
	private static final String PREF_NAME = "log_sdk";
	
	public static void setFile(Context context, String filename , String content){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putString(filename, content);
		// commit writes synchronously, so the value is on disk before this returns.
		e.commit();
	}
	
	public static String getFile(Context context, String filename){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		// An unknown name yields "" rather than null.
		return settings.getString(filename, "");
	}
	
	public static void removeFile(Context context, String filename){
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.remove(filename).commit();
	}
}
