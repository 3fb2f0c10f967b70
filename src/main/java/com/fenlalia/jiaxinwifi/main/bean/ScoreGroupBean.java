/*
 * Holds one per-rule points total, with every value kept as a string.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按积分规则累计的积分（jifenGroup 的 rs 元素，键 code、note、score）；没有 code 的元素（邀请合计）被丢弃
 */
public class ScoreGroupBean {
	private String code;
	private String note;
	private String score;

	public ScoreGroupBean(JSONObject obj) throws JSONException {
		// No key is required: a missing code or note becomes "" and a missing score becomes "0",
		// so these reads never throw.
		this.code = obj.optString("code");
		this.note = obj.optString("note");
		this.score = obj.optString("score", "0");
	}

	public String getCode() {
		return code;
	}

	public String getNote() {
		return note;
	}

	public String getScore() {
		return score;
	}
}
