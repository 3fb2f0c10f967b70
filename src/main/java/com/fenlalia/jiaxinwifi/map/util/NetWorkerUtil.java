/*
 * Checks whether an active network is available, and reaches into the system connectivity service
 * through reflection to report captive-portal check results and to switch mobile data. The three
 * reflective methods follow the same path: get the ConnectivityManager, read its private mService
 * field, look up a named method on that object's runtime class, and invoke it. They share no
 * state, and every lookup is repeated on each call. The listed reflection failures are only logged
 * at debug level, so callers get no signal whether the call took effect.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetWorkerUtil {

	// 检测网络状况
	public static boolean isConnectInternet(Activity activity) {
		ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();

		boolean isConnect = false;
		// A missing active network gives null, which counts as not connected. Otherwise the result
		// is whether that network is available, which is not the same as whether it is connected.
		if (info != null) {
			isConnect = info.isAvailable();
		} else { // 无网络
			isConnect = false;
		}

		return isConnect;
	}
	
	public static void captivePortalCheckCompleted(Context context,boolean flag) {  
		ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        // May be null when no network is active; it is passed to the service method unchanged.
        NetworkInfo info = conn.getActiveNetworkInfo();  
		try {
			// getDeclaredField sees only fields declared on the exact runtime class of conn, not
			// inherited ones, so a class without its own mService ends in NoSuchFieldException.
			Field iConnectivityManagerField = Class.forName(conn.getClass().getName()).getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conn);
			Class<?> iConnectivityManagerClass =   Class.forName(iConnectivityManager.getClass().getName());
			// The lookup needs the exact parameter types (NetworkInfo, boolean) declared on that
			// class itself; any other signature, or an inherited method, yields
			// NoSuchMethodException.
			Method captivePortalCheckCompletedMethod = iConnectivityManagerClass.getDeclaredMethod("captivePortalCheckCompleted", NetworkInfo.class, boolean.class);
			captivePortalCheckCompletedMethod.setAccessible(true);
			captivePortalCheckCompletedMethod.invoke(iConnectivityManager, info, flag);
		} catch (ClassNotFoundException e) {
			Log.d("captivePortalCheckCompleted", "ClassNotFoundException");
		}catch (NoSuchFieldException e) {
			Log.d("captivePortalCheckCompleted", "NoSuchFieldException");
		}catch (IllegalArgumentException e) {
			Log.d("captivePortalCheckCompleted", "IllegalArgumentException");
		}catch (IllegalAccessException e) {
			Log.d("captivePortalCheckCompleted", "IllegalAccessException");
		}catch (NoSuchMethodException e) {
			Log.d("captivePortalCheckCompleted", "NoSuchMethodException");
		}catch (InvocationTargetException e) {
			Log.d("captivePortalCheckCompleted", "InvocationTargetException");
		}
	}
	
	/**
	 * Follows the same reflective path as captivePortalCheckCompleted, but targets the
	 * one-argument captivePortalCheckComplete(NetworkInfo), so no result flag is passed.
	 */
	public static void captivePortalCheckComplete(Context context) {  
		ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = conn.getActiveNetworkInfo();  
		try {
			Field iConnectivityManagerField = Class.forName(conn.getClass().getName()).getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conn);
			Class<?> iConnectivityManagerClass =   Class.forName(iConnectivityManager.getClass().getName());
			Method captivePortalCheckCompleteMethod = iConnectivityManagerClass.getDeclaredMethod("captivePortalCheckComplete", NetworkInfo.class);
			captivePortalCheckCompleteMethod.setAccessible(true);
			captivePortalCheckCompleteMethod.invoke(iConnectivityManager, info);
		} catch (ClassNotFoundException e) {
			Log.d("captivePortalCheckComplete", "ClassNotFoundException");
		}catch (NoSuchFieldException e) {
			Log.d("captivePortalCheckComplete", "NoSuchFieldException");
		}catch (IllegalArgumentException e) {
			Log.d("captivePortalCheckComplete", "IllegalArgumentException");
		}catch (IllegalAccessException e) {
			Log.d("captivePortalCheckComplete", "IllegalAccessException");
		}catch (NoSuchMethodException e) {
			Log.d("captivePortalCheckComplete", "NoSuchMethodException");
		}catch (InvocationTargetException e) {
			Log.d("captivePortalCheckComplete", "InvocationTargetException");
		}
	}
	
	/**
	 * Follows the same reflective path again, targeting setMobileDataEnabled(boolean). It does not
	 * read the active network, so it does not depend on one being present.
	 */
	public static void setMobileDataEnabled(Context context,boolean flag) {  
		ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		try {
			Field iConnectivityManagerField = Class.forName(conn.getClass().getName()).getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conn);
			Class<?> iConnectivityManagerClass =   Class.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, flag);
		} catch (ClassNotFoundException e) {
			Log.d("setMobileDataEnabled", "ClassNotFoundException");
		}catch (NoSuchFieldException e) {
			Log.d("setMobileDataEnabled", "NoSuchFieldException");
		}catch (IllegalArgumentException e) {
			Log.d("setMobileDataEnabled", "IllegalArgumentException");
		}catch (IllegalAccessException e) {
			Log.d("setMobileDataEnabled", "IllegalAccessException");
		}catch (NoSuchMethodException e) {
			Log.d("setMobileDataEnabled", "NoSuchMethodException");
		}catch (InvocationTargetException e) {
			Log.d("setMobileDataEnabled", "InvocationTargetException");
		}
	}
}
