/*
 * Holds one server notice, built from its JSON object or through setters.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器通知（listMessage 的 rs 元素，键 msgId、title、content、msgType、msgLevel）
 */
public class NotifyBean {
	/**
	 * Notice id as an int; getInt also accepts a numeric string.
	 */
	private int msgId;
	private String title;
	private String content;
	private int msgType;
	private int msgLevel;

	/**
	 * Fields stay at 0 or null until they are set.
	 */
	public NotifyBean() {
	}

	/**
	 * msgId, title and content are required and throw JSONException when absent; msgType and
	 * msgLevel default to 0 when absent or not numeric.
	 */
	public NotifyBean(JSONObject obj) throws JSONException {
		this.msgId = obj.getInt("msgId");
		this.title = obj.getString("title");
		this.content = obj.getString("content");
		this.msgType = obj.optInt("msgType");
		this.msgLevel = obj.optInt("msgLevel");
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgLevel() {
		return msgLevel;
	}

	public void setMsgLevel(int msgLevel) {
		this.msgLevel = msgLevel;
	}
}
