/*
 * Static helpers for external storage mount state, great-circle distance, and Chinese-to-pinyin
 * conversion through pinyin4j; nothing is cached between calls.
 */
package com.prinevex.wifi.base.util;

import android.os.Environment;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class Tools {

	/**
	 * Equatorial radius in kilometres, so distances come out in km.
	 */
	private static final double EARTH_RADIUS = 6378.137;

	/**
	 * SD卡是否可用
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 两点间的距离(km)
	 */
	public static double getDistatce(double lat1, double lat2, double lng1, double lng2) {
		// Arguments run lat1, lat2, lng1, lng2 rather than as pairs; this is the haversine
		// formula.
		double radLat1 = Math.toRadians(lat1), radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2, b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Example: points one degree of latitude apart on one meridian give about 6378.137 ×
		// 0.017453 ≈ 111.3 km.
		return s * EARTH_RADIUS;
	}

	/**
	 * 汉字转拼音(小写，无声调)，其他字符不变
	 */
	public static String getPinYin(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 女 becomes nv; syllables are joined with no separator.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder pinyin = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Only the first reading of a character with several is used; characters with none,
			// such as letters, and any that failed are kept as they are.
			pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
		}
		return pinyin.toString();
	}
}
