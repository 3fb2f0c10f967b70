/*
 * Shows the help layout under its title; tapping the title or the back button closes the screen
 * through Back.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;

/**
 * 帮助：使用说明
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		// title_text is looked up directly in the content view here, not inside a title_layout.
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.more_text_help));
		title.setOnClickListener(new Back());
		findViewById(R.id.back_btn).setOnClickListener(new Back());
	}
}
