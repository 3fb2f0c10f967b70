/*
 * Holds a rule for converting points into traffic time. The JSON constructor fills unit, hour,
 * minute and second from the response's "rs" object, but only when MsgCode is "000000"; for any
 * other code every field stays 0. convertUnits and converthours are never parsed here and change
 * only through their setters.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分规则转换积分规则
 * 
 */
public class ScoreConvertRullBean extends JsonBaseBean {

	private int convertUnits;// 积分单位
	
	private int converthours;//积分对应分钟数
	/**
	 * 流量单位总数
	 */
	private int unit;
	/**
	 * 单位里面的小时，没有为0
	 */
	private int hour;

	/**
	 * 分钟数
	 */
	private int minute;
	/**
	 * 秒数
	 */
	private int second;

	public ScoreConvertRullBean() {

	}

	/**
	 * unit and minute are required, so getInt throws JSONException if either is missing. hour and
	 * second are optional and stay 0 when absent, so a payload with unit 5 and minute 30 gives 5
	 * units for 0h 30m 0s.
	 */
	public ScoreConvertRullBean(String json) throws JSONException {
		JSONObject jobj = getJsonObj(json);
		if (jobj != null && getJsonValue(jobj, "MsgCode").equals(
				"000000")) {
			// On a success response, getJSONObject throws if "rs" is missing, so the constructor
			// fails rather than returning a zeroed bean.
			JSONObject rsObj = jobj.getJSONObject("rs");
			this.unit = rsObj.getInt("unit");
			if (rsObj.has("hour")) {
				this.hour = rsObj.getInt("hour");
			}
			this.minute = rsObj.getInt("minute");
			if (rsObj.has("second")) {
				this.second = rsObj.getInt("second");
			}
		}
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getConvertUnits() {
		return convertUnits;
	}

	public void setConvertUnits(int convertUnits) {
		this.convertUnits = convertUnits;
	}

	public int getConverthours() {
		return converthours;
	}

	public void setConverthours(int converthours) {
		this.converthours = converthours;
	}

}
