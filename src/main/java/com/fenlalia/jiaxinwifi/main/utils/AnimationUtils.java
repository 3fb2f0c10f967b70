/*
 * Builds a short horizontal slide animation whose start and end offsets are fractions of the
 * screen width, taken from DensityUtil's display metrics.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationUtils {

	public static Animation getTrAnimation(int size,int i,int j,Context context){
		DisplayMetrics dm = DensityUtil.getDisplay(context);
		int width = dm.widthPixels;
		// Offsets are i/size and j/size of the width. With size 4 on a 1080-pixel screen, i=1 and
		// j=2 give a slide from 270 to 540 pixels. Multiplying before dividing keeps integer
		// precision, and fill-after holds the view at the end offset.
		final Animation left= new TranslateAnimation(i*width/size, j*width/size, 0, 0);  
        left.setDuration(300);//设置动画持续时间  
        left.setFillAfter(true); 
		return left;
	}

	public static void setAnimationDrawable(ImageView ivloading) {
	}

}
