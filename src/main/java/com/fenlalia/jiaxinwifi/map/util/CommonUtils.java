/*
 * Static helpers that read device model, app version and system language from Android, plus
 * decimal rounding through BigDecimal; they keep no state.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.Utils;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * 设备、版本、语言、数字格式等通用方法
 */
public class CommonUtils {
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/** 是否三星赠送机型（Constants.SM_GIFT_DEVICES 中的型号） */
	public static boolean isDeviceOfSamsungGift() {
		// Model names in the constant are separated by colons and must equal Build.MODEL exactly,
		// case included.
		return Arrays.asList(Constants.SM_GIFT_DEVICES.split(":")).contains(Build.MODEL);
	}

	/** 两个毫秒时刻相隔超过一天 */
	public static boolean isOutofOneDay(long preTime, long currentTime) {
		// Strictly more than 86,400,000 ms; exactly one day apart gives false.
		return currentTime - preTime > ONE_DAY;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static int getVersionCode(Context context) {
		return Utils.getVersionCode(context);
	}

	public static String getStringVersion(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/** 版本名中的数字连成的整数，如 "2.1.5" 为 215 */
	public static int getVersionName(Context context) throws NameNotFoundException {
		// A version name with no digits leaves an empty string, and parseInt then throws
		// NumberFormatException.
		return Integer.parseInt(getStringVersion(context).replaceAll("\\D", ""));
	}

	/** 系统语言，如 "zh"、"en" */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static boolean isZh(Context context) {
		return getLanguage(context).equals("zh");
	}

	/** 四舍五入保留 scale 位小数 */
	public static double double2double(int scale, double value) {
		// valueOf goes through the double's shortest decimal text, so 2.675 at scale 2 becomes
		// 2.68; halves round away from zero, so -2.5 at scale 0 gives -3.
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 四舍五入保留 scale 位小数后取整 */
	public static int double2int(int scale, double value) {
		// intValue drops any fraction the scale leaves: 2.96 at scale 1 becomes 3.0 and then 3,
		// while 2.94 becomes 2.9 and then 2.
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
