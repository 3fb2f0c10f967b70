/*
 * Shows the shop_activity_layout2 screen under a header titled with shop_button_text, where both
 * the title text and the back button act as Back. Baidu StatService is told of each resume and
 * pause.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;

public class ShopActivity2 extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_activity_layout2);
		setTitle();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
	
	private void setTitle(){
		TextView title = (TextView)findViewById(R.id.title_layout).findViewById(R.id.title_text);
		title.setText(getString(R.string.shop_button_text));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());
	}
}
