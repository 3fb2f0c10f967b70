/*
 * Parses a scoring-strategy response into a list of ScoreBean rules, one per element of the "rs"
 * array, and keeps the response's MsgCode.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分策略
 * 
 */
public class ScoreRullBean extends JsonBaseBean {

	/**
	 * 转换积分规则列表
	 */
	private List<ScoreBean> scoreList;

	public ScoreRullBean() {

	}

	public ScoreRullBean(String json) throws JSONException {
		JSONObject restJson = new JSONObject(json);
		// MsgCode is read before the array, so a response without it throws before any rule is
		// built.
		this.setMsgCode(restJson.getString("MsgCode"));
		JSONArray rsJsons = getJsonArray(restJson, "rs");

		initDataList(rsJsons);
	}

	/**
	 * When the array is null or empty, scoreList is left null rather than empty, so getScoreList
	 * can return null.
	 */
	private void initDataList(JSONArray rsJsons) throws JSONException {
		if (rsJsons != null && rsJsons.length() > 0) {
			this.scoreList = new ArrayList<ScoreBean>();
			ScoreBean sb = null;
			for (int i = 0; i < rsJsons.length(); i++) {
				sb = new ScoreBean(rsJsons.getJSONObject(i));
				scoreList.add(sb);
			}
		}
	}

	public List<ScoreBean> getScoreList() {
		return scoreList;
	}

	public void setScoreList(List<ScoreBean> scoreList) {
		this.scoreList = scoreList;
	}

}
