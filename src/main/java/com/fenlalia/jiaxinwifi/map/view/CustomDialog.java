/*
 * Dialog whose constructor sets the layout and then overwrites the window's width, height and
 * gravity; the shorter constructor centres it.
 */
package com.fenlalia.jiaxinwifi.map.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 指定布局、大小和位置的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout, int style) {
		this(context, width, height, layout, style, Gravity.CENTER);
	}

	public CustomDialog(Context context, int width, int height, int layout, int style, int gravity) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants; the attributes only take
		// effect once written back with setAttributes.
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		window.setAttributes(params);
	}
}
