/*
 * Base class for the app's screens. It gives subclasses mContext as a ready Activity reference, a
 * helper that highlights an input's underline while it has focus, and the Back listener that
 * finishes the screen.
 */
package com.fenlalia.jiaxinwifi.main.activitys.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.fenlalia.jiaxinwifi.main.R;

/**
 * 界面基类
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Set to this when the activity is constructed, so anonymous callbacks can use it in place of
	 * an outer-class reference.
	 */
	protected Activity mContext = this;

	/** 输入框获得焦点时，其下划线 lineId 变为高亮色 */
	protected void setEditTextFocusChange(EditText editText, final int lineId) {
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// lineId is looked up again on each focus change; the underline is highlighted on
				// focus and set back to grey on blur.
				findViewById(lineId).setBackgroundResource(hasFocus ? R.color.cbc051b : R.color.cb2b2b2);
			}
		});
	}

	/** 标题栏返回：关闭当前界面 */
	public class Back implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
