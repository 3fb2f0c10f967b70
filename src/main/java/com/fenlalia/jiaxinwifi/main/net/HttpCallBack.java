package com.fenlalia.jiaxinwifi.main.net;

/**
 * <p>
 * Title: Http request result callback
 * </p>
 * 
 */
public interface HttpCallBack {

	/***
	 * while code=000000 that mean the success result is origin that be return
	 * form server
	 */
	public void onSuccess(String success);

	/***
	 * while code!=000000 that mean the request is failed
	 */
	public void onFail(String fail);

}
