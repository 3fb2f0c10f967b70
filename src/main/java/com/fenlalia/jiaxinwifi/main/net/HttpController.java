package com.fenlalia.jiaxinwifi.main.net;

import android.os.AsyncTask;

import com.fenlalia.jiaxinwifi.main.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * Title: Http framework
 * </p>
 */
public class HttpController {

	/*** 1 redefine the Http Controller constructor */
	private HttpController() {

	}

	/**
	 * 2 the Controller is a singleton
	 */
	private static HttpController controller;

	/**
	 * Synchronized so two threads calling at once cannot create two instances. The instance holds
	 * no state; each request builds its own client.
	 */
	public static synchronized HttpController getInstance() {
		if (controller == null) {
			controller = new HttpController();
		}
		return controller;
	}

	

	/**
	 * The http exe interface
	 * 
	 * @param parameters
	 *            the parameter that will transport to WEB Server
	 * @param url
	 *            the Url that will Conneted
	 * @param callBack
	 *            it deal with result that return by Web Server
	 */
	public void exe(final ArrayList<NameValuePair> parameters, final String url,
			HttpCallBack callBack) {
		// Returns at once; the callback runs later on the main thread. A new task is needed per
		// call because an AsyncTask can be executed only once.
		new HttpTask(parameters, url, callBack).execute();
	}

	/**
	 * Sends a POST request to the given path
	 * 
	 * @param path
	 * @param parameters
	 * @return the response body, or "" on failure
	 */
	private String executeRequest(String path, ArrayList<NameValuePair> parameters) {
		// Stays "" on any non-200 status or caught failure, which onPostExecute reports as
		// onFail("").
		String ret = "";
		try {
			HttpPost httpPost = new HttpPost(path);
			HttpParams httpParams = new BasicHttpParams();
			// Allows 7 s to connect and 10 s between received data. Either timeout surfaces as an
			// IOException and yields "".
			HttpConnectionParams.setConnectionTimeout(httpParams, 7 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			httpPost.setParams(httpParams);
			if (parameters != null) {
				UrlEncodedFormEntity entity;
				// The form body is encoded as UTF-8 so non-ASCII values arrive intact. A null list
				// sends a POST with no body.
				entity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
				httpPost.setEntity(entity);
			}
			httpPost.addHeader("charset", HTTP.UTF_8);

			Log.i("httpPost", "httpPost is :" + httpPost.getURI());

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i("exerequest code", "exerequest code is:"
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				ret = EntityUtils.toString(entity);
			}
			httpClient.getConnectionManager().shutdown();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 3 Http Data Request type
	 */
	private class HttpTask extends AsyncTask<Object, Object, String> {

		/***
		 * the requestData of WEB Server
		 */
		private ArrayList<NameValuePair> parameters;
		/***
		 * the request url of WEB Server
		 */
		private String url;
		/***
		 * it deal with result Data that return by Web Server asynchronous
		 */
		private HttpCallBack callBack;

		/***
		 * 4 full fill these properties
		 * 
		 * @param parameters
		 * @param url
		 * @param callBack
		 */
		public HttpTask(ArrayList<NameValuePair> parameters, String url, HttpCallBack callBack) {
			this.parameters = parameters;
			this.url = url;
			this.callBack = callBack;
		}

		/***
		 * 5 execute the request to WEB Server in the background
		 * 
		 * @param params
		 * @return the response body
		 */
		@Override
		protected String doInBackground(Object... params) {
			// executeRequest already handles its checked errors; this catch also turns runtime
			// exceptions into an empty result.
			String result = "";
			try {
				result = executeRequest(this.url, this.parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/***
		 * 6 dispatch the json result Data returned by web Server to the
		 * callback
		 * 
		 * @param result the result data that server return
		 */
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread. result is never null here, because both paths start from
			// "".
			Log.i("HttpResult", result);
			if (!result.equals("")) {
				// A 200 body that is not JSON or lacks MsgCode gives code "", so onFail receives
				// "" just as for a network failure.
				String code = JsonUtils.getCode(result);
				if (code.equals(JsonUtils.SERVER_SUCCESS_CODE_VALUE)) {
					callBack.onSuccess(result);
				} else {
					callBack.onFail(code);
				}
			} else {
				callBack.onFail("");
			}
		}

	}
}
