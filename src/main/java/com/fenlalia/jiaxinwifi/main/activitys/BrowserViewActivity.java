/*
 * Displays a news page from the "url" extra in a WebView with JavaScript and zoom enabled, keeping
 * link navigation and the Back key inside the view. When a load reaches 100 percent and the item's
 * status is still 0, the chrome client marks it read in the database by id and awards points once.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.Utils;

/**
 * 查看资讯界面
 * */

public class BrowserViewActivity extends BaseActivity {
	private WebView webView;//浏览器
	private ProgressBar pb;//进度条
	private String url;//资讯地址
	private String id;//资讯ID
	private int status;//该资讯的状态，0:未读   1：已读
	/**
	 * Held so the inner client classes can pass this activity to DBUtil and Utils.
	 */
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show);
		// init must run first: it assigns webView, which the loadUrl below dereferences.
		init();
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		status = Integer.parseInt(getIntent().getStringExtra("status"));
		webView.loadUrl(url);
		setTitle();
	}
	
	@Override
	protected void onResume() {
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
		title.setText(getString(R.string.news_title));
		title.setOnClickListener(new Back());
		findViewById(R.id.title_layout).findViewById(R.id.back_btn).setOnClickListener(new Back());
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChClient());
		webView.setWebViewClient(new WebViClient());

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and only falls through to closing the
		// screen when there is no page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//WebClient
	private class WebChClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
				// Setting status to 1 before the update means later full loads in this screen,
				// such as followed links, neither mark the item again nor award points a second
				// time.
				if(status == 0){
					status = 1;
					DBUtil.updateState(context, id);
					//更新积分
					Utils.addJifen(context, "GR006");
				}
			}else{
				pb.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private class WebViClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading in the same view and returning true keeps tapped links inside this WebView
			// instead of handing them to another app.
			view.loadUrl(url);
			return true;
		}
		
	}

	public void onClick(View v) {
		
	}

}
