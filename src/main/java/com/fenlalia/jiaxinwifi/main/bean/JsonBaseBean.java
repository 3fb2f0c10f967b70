package com.fenlalia.jiaxinwifi.main.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json基础类，完成一些操作
 *
 */
public class JsonBaseBean {
	
	/**
	 * Key of the result array in server replies.
	 */
	public static final String SERVER_RESULT_NAME="rs";

	/**
	 * Key and value marking a successful reply.
	 */
	public static final String SERVER_SUCCESS_CODE="MsgCode";
	public static final String SERVER_SUCCESS_CODE_VALUE="000000";
	
	
	//错误码
	private String msgCode;
	
	public String getMsgCode() {
		return msgCode;
	}
	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}
	
	
	/**
	 * 根据String转换为JSONObject对象
	 * @param jsonStr json字符串
	 * @return JSONObject对象
	 * @throws JSONException
	 */
	public static JSONObject getJsonObj(String jsonStr)
			throws JSONException {
		
		if (jsonStr != null && !jsonStr.trim().equals("")) {
			return new JSONObject(jsonStr);
		}
		return null;
	}
	
	/**
	 * 根据String转换为JSONObject对象(之后根据特定的字符串再次转换为JSONObject)
	 * @param jsonStr json字符串
	 * @param attribute 特定的字符串
	 * @return 有则返回、无则空
	 * @throws JSONException
	 */
	public static JSONObject getJsonObj(String jsonStr,String attribute)
			throws JSONException {
		
		if (jsonStr != null && !jsonStr.trim().equals("")) {
			
			if(attribute != null && !attribute.trim().equals("")){
				// getJsonArray throws if "rs" is missing or not an array; its result is not kept.
				JSONObject resustJson=new JSONObject(jsonStr);
				getJsonArray(resustJson, JsonBaseBean.SERVER_RESULT_NAME);
				if(resustJson!=null){
					
					// Throws JSONException when the attribute is absent or not an object.
					return resustJson.getJSONObject(attribute);
				}
				
			}
			
		}
		return null;
	}
	
	
	/**
	 * JSONObject解析出属性值部分
	 * @param json json类型
	 * @param attribute 属性名
	 * @return 有则返回、无则空
	 * @throws JSONException
	 */
	public static String getJsonValue(JSONObject json,String attribute)
			throws JSONException {
		
		// Returns "" for a null object or a blank attribute name; an absent key throws
		// JSONException.
		if (json != null && attribute != null && !attribute.trim().equals("")){
				
			return json.getString(attribute);
		}
		return "";
	}
	
	/**
	 * JSON字符串解析出属性值部分
	 * @param pStr json的String类型
	 * @param attribute 属性名
	 * @return 有则返回、无则空
	 * @throws JSONException
	 */
	public static String getJsonValue(String pStr,String attribute)
			throws JSONException {
		
		if (pStr != null && attribute != null && !attribute.trim().equals("")){
			JSONObject json=getJsonObj(pStr);
			return getJsonValue(json, attribute);
		}
		return "";
	}
	
	
	/**
	 * 根据JSONObject得到特定的JSONArray
	 * @param json json类型
	 * @param name 特定属性名
	 * @return 有则返回、无则空
	 * @throws JSONException
	 */
	public static JSONArray getJsonArray(JSONObject json,String name)
			throws JSONException {
		
		// A null object gives null; a missing or non-array name throws JSONException.
		if (json != null) {
			
			return json.getJSONArray(name);
		}
		return null;
	}
	
	
	/**
	 * 根据String得到一个特定的JSONArray
	 * @param jsonStr json的String类型
	 * @param name 特定属性名
	 * @return 有则返回、无则空
	 * @throws JSONException
	 */
	public static JSONArray getJsonArray(String jsonStr,String name)
			throws JSONException {
		
		if (jsonStr != null && !jsonStr.trim().equals("")) {
			JSONObject json=getJsonObj(jsonStr);
			if(json!=null)
				return json.getJSONArray(name);
		}
		return null;
	}
}
