/*
 * Asks the hotspot service, on a background thread, for the latest hotspot data version and its
 * download path, then reports the outcome to a GetDownloadUrlCallBack. The worker thread stores
 * the version and the full URL in fields, then posts one SearchHotspot status code to a Handler
 * whose callback is this object. handleMessage then reads those fields and calls onSuccess or
 * onFail on the Handler's thread.
 */
package com.prinevex.wifi.hotspots.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prinevex.wifi.hotspots.util.HttpRequestUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHotspots implements Handler.Callback{
	
	protected String dataDownloadUrl;
	protected int dataVersionOfServer;
	private Handler handler;
	private GetDownloadUrlCallBack dCallback;
	private Context mContext;
	protected String param;
	private static final String HOTSPOT_CHECK_BASE_URL="http://hotspot-service.example:8080/HotspSvc";
	//及时更新热点数据的外网地址
	private static final String HOTSPOT_CHECK_URL=
			HOTSPOT_CHECK_BASE_URL + "/client/clientApp_findVersion.action?domain=";
	
	
	public DownloadHotspots(Context context,GetDownloadUrlCallBack callback){
		mContext = context;
		dCallback = callback;
		// With no Looper given, the Handler binds to the constructing thread's Looper, so the
		// object must be built on a thread that has one, and the callbacks run there.
		handler = new Handler(this);
	}

	/**
	 * Always passes false, so the request ends in "domain=2".
	 */
	public void getHotspotDownloadUrl() {
		getDownLoadInfo(false);
	}


	/**
	 * 从网络获取WiFi热点信息
	 * @param zh
	 */
	private void getDownLoadInfo(final boolean zh){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(zh){
					param = "zh-CN";
					param = "1";
				}else{
					param = "2";
				}
				try {
					//查询最新WiFi热点数据请求
					String result = HttpRequestUtil.sendGetRequest(HOTSPOT_CHECK_URL+param);
					// HttpRequestUtil returns null for any non-200 status; that case and an empty
					// body both become SERVER_EXCEPTION.
					if(result==null||result.equals("")){
						handler.sendEmptyMessage(SearchHotspot.SERVER_EXCEPTION);
						return;
					}
					JSONObject obj = new JSONObject(result);
					String msg = obj.getString("msgCode");
					if(msg==null||!msg.equals("000000")){
						handler.sendEmptyMessage(SearchHotspot.REQUEST_FAIL);
						return;
					}
					
					String data = obj.getString("data");
					if(data!=null&&!data.equals("")){
						// Only the first array element is read; an empty array makes getJSONObject
						// throw, which ends as REQUEST_FAIL.
						JSONArray ja = new JSONArray(data);
						JSONObject jo = ja.getJSONObject(0);
						int domain=jo.getInt("domain");//域  国内 国外
						dataVersionOfServer = jo.getInt("id");
						dataDownloadUrl = HOTSPOT_CHECK_BASE_URL+jo.getString("url");
						handler.sendEmptyMessage(SearchHotspot.FOUND_HOTSPOTS_DATA);
					}else{
						handler.sendEmptyMessage(SearchHotspot.NO_FOUND_HOTSPOTS_DATA);
					}
					
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SearchHotspot.REQUEST_FAIL);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SearchHotspot.REQUEST_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SearchHotspot.REQUEST_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SearchHotspot.REQUEST_FAIL);
				}
				
			}
		}).start();
	}

	

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SearchHotspot.FOUND_HOTSPOTS_DATA:
			dCallback.onSuccess(dataDownloadUrl, dataVersionOfServer);
			break;
		case SearchHotspot.NO_FOUND_HOTSPOTS_DATA:
			dCallback.onFail(SearchHotspot.NO_FOUND_HOTSPOTS_DATA);
			break;
		case SearchHotspot.REQUEST_FAIL:
			dCallback.onFail(SearchHotspot.REQUEST_FAIL);
			break;
		case SearchHotspot.SERVER_EXCEPTION:
			dCallback.onFail(SearchHotspot.SERVER_EXCEPTION);
			break;
		default:
			break;
		}
		return true;
	}

	

}
