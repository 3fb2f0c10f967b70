/*
 * Sends one blocking HTTP GET or POST with Apache HttpClient and returns the response body as a
 * string. Each call builds its own DefaultHttpClient, sets 15-second connect and read timeouts,
 * and shuts the connection manager down afterwards, so no connection is reused. A 200 status
 * yields the body and any other status yields null. Network failures surface as the declared
 * exceptions. Because the calls block, callers run them off the main thread, as DownloadHotspots
 * does.
 */
package com.prinevex.wifi.hotspots.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtil {
	

    /**
     * 发送get请求，传入路径url，返回响应json串
     * @param url
     * @return jsonResult
     * @throws JSONException 
     * @throws IOException 
     * @throws ClientProtocolException 
     */
    public static String sendGetRequest(String url)
            throws ClientProtocolException, IOException, JSONException, HttpHostConnectException {

        // Create instance of HTTP methods
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        
        // Set timeout in milliseconds
        HttpParams httpParams = client.getParams();
        // CONNECTION_TIMEOUT bounds setting up the connection, and SO_TIMEOUT bounds each wait for
        // data, both in milliseconds.
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        HttpResponse response = client.execute(get);// 执行请求
        int code = response.getStatusLine().getStatusCode();
        // Both branches overwrite this, so the method returns either the body or null, never the
        // empty string.
        String jsonResult = "";
        try {
            if (code == 200) {
                HttpEntity entity = response.getEntity();// 获得返回结果Result
                // EntityUtils takes the charset from the response Content-Type, falling back to
                // ISO-8859-1 when none is given.
                jsonResult = EntityUtils.toString(entity);
            } else {
                jsonResult = null;
            }
        } finally {
            // The body is fully read inside the try, so shutting down here cannot cut it off.
            client.getConnectionManager().shutdown();
        }
        return jsonResult;
    }
    
    public static String sendPostRequest(String url, JSONObject params)
            throws ClientProtocolException, IOException, JSONException, HttpHostConnectException {

        // Create instance of HTTP methods
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        // Adds post parameters
        StringEntity json_data_send = new StringEntity(params.toString(), "UTF-8");
        post.setEntity(json_data_send);
        
        // Set timeout in milliseconds
        HttpParams httpParams = client.getParams();
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        HttpResponse response = client.execute(post);// 执行POST请求
        int code = response.getStatusLine().getStatusCode();
        String jsonResult = "";
        try {
            if (code == 200) {
                HttpEntity entity = response.getEntity();// 获得返回结果Result
                jsonResult = EntityUtils.toString(entity);
            } else {
                jsonResult = null;
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
        return jsonResult;
    }

}
