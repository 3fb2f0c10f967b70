/*
 * Shows the about screen. The title and the back button both close it, and one text view shows the
 * app name, the version line and the about text, each on its own line.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;

/**
 * 关于：应用名称、版本和简介
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(getString(R.string.more_text_about));
		title.setOnClickListener(new Back());
		findViewById(R.id.back_btn).setOnClickListener(new Back());
		// Starts empty, so if the package lookup fails, the version line shows only its label.
		String version = "";
		try {
			version = CommonUtils.getStringVersion(this);
		} catch (NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + "\n"
				+ getString(R.string.about_version) + version + "\n" + getString(R.string.about_text));
	}
}
