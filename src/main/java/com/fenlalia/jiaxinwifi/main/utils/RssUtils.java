/*
 * Fetches two RSS feeds in the background, stores them through DBUtil and then notifies a
 * callback. getAllRss stores the callback and starts a MyTask. The task checks mobile or Wi-Fi
 * connectivity and actual reachability, then calls getFeed for the domestic URL and the world URL,
 * in that order, tagging rows with DBHelper.GN_TYPE and GW_TYPE. onPostExecute runs
 * callBack.success() whether or not the network checks passed or the feeds parsed, so callers
 * should reread stored news with getHomeNews rather than assume new items arrived.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlalia.jiaxinwifi.main.activitys.RssCallBakcInterface;
import com.fenlalia.jiaxinwifi.main.bean.FeedParser;
import com.fenlalia.jiaxinwifi.main.bean.Message;
import com.fenlalia.jiaxinwifi.main.db.DBHelper;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;

import java.util.List;

public class RssUtils {

	public static final int NEWS_COUNT = 4;// 新闻显示的条目数
	private Context context;
	public String TAG = "rss";
	/**
	 * Assigned only in getAllRss. onPostExecute dereferences it, so a task started through
	 * upadteNewsData alone expects getAllRss to have run earlier on this instance.
	 */
	private RssCallBakcInterface callBack;
	

	public RssUtils(Context activity) {

		this.context = activity;
	}

	public void getAllRss(RssCallBakcInterface callBack) {

		this.callBack = callBack;

		upadteNewsData();

	}

	
	

	public List<String> getHomeNews() {
		return DBUtil.queryNewsStr(context);
	}

	/**
	 * Each call starts a new AsyncTask. synchronized only guards task creation, while the actual
	 * fetches are serialized by the lock in getFeed.
	 */
	public synchronized void upadteNewsData(  ) {
		MyTask task = new MyTask();
		task.execute();
	}

	

	public static final String GWURL = "http://news.qq.com/newsgj/rss_newswj.xml";
	public static final String GNURL = "http://news.qq.com/newsgn/rss_newsgn.xml";

	/**
	 * Locks on this RssUtils instance so overlapping tasks parse and insert feeds one at a time.
	 * On any parse or database error it prints the error and returns null; the task ignores the
	 * return value either way.
	 */
	private List<Message> getFeed( String urlString ,String type) {
		synchronized (this) {
			try {

				FeedParser parser = new XmlPullFeedParser(urlString);
				List<Message> messages = parser.parse();
                // Rows are written before the list is returned, so a caller that only needs the
                // stored data can ignore the result.
                DBUtil.addNews(context, messages, type);
				return messages;
			} catch (Exception e) {

				e.printStackTrace();

				return null;
			}
		}
	}
	
	
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			 // With no connection, or when netIsAccess fails, nothing is fetched, but
			 // onPostExecute still fires the callback.
			 if(Utils.mobileNetIsConn(context)||Utils.wifiIsConn(context)){
				 if (Utils.netIsAccess(context)) {//判断网络是否可用
				 
				     getFeed(GNURL,String.valueOf(DBHelper.GN_TYPE));
					 getFeed(GWURL,String.valueOf(DBHelper.GW_TYPE));
				 }
			 }
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground returns null.
			callBack.success();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

}
