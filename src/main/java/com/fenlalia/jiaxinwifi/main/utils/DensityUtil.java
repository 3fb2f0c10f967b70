/*
 * Pixel conversion and aspect-ratio scaling helpers.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class DensityUtil {

	public static DisplayMetrics getDisplay(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 to round: 3 dp at density 1.5 gives 5 px, not 4.
		return (int) (dpValue * getDisplay(context).density + 0.5f);
	}

	/** 宽 width、高 height 的图片按比例缩放到高 newHeight 时的宽 */
	public static double getWidth(double width, double height, double newHeight) {
		// For example, 400 wide by 300 high scaled to height 150 gives 400*150/300 = 200.
		return width * newHeight / height;
	}
}
