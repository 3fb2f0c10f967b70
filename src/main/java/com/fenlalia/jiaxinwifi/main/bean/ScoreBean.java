/*
 * Holds one points rule, parsed from the server or filled through setters.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分规则（listGiftRule 的 rs 元素，键 code、score、desp、type、limitDay、giftrShow）。
 * giftrShow 为 "0" 或 "2" 的规则在积分说明中显示
 */
public class ScoreBean {
	private int score;
	private String desc;
	private String code;
	private int type;
	private int limitDay;
	private String giftrShow;

	public ScoreBean() {
	}

	/**
	 * code and score are required and throw JSONException when absent. desp is stored as desc, and
	 * a missing giftrShow becomes "0", so such a rule counts as shown.
	 */
	public ScoreBean(JSONObject obj) throws JSONException {
		this.code = obj.getString("code");
		this.score = obj.getInt("score");
		this.desc = obj.optString("desp");
		this.type = obj.optInt("type");
		this.limitDay = obj.optInt("limitDay");
		this.giftrShow = obj.optString("giftrShow", "0");
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLimitDay() {
		return limitDay;
	}

	public void setLimitDay(int limitDay) {
		this.limitDay = limitDay;
	}

	/**
	 * giftrShow has no setter, so an instance made with the no-arg constructor keeps it null.
	 */
	public String getGiftrShow() {
		return giftrShow;
	}
}
