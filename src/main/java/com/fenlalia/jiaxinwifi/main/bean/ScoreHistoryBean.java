/*
 * Plain holder for one points record, with a setter for each field; strings start null and numbers
 * start at 0.
 */
package com.fenlalia.jiaxinwifi.main.bean;

/**
 * 积分记录（score_history 表）
 */
public class ScoreHistoryBean {
	private String note;
	/**
	 * Record time kept as text; nothing here parses it.
	 */
	private String recordeDate;
	private int score;
	private int type;
	private String userId;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRecordeDate() {
		return recordeDate;
	}

	public void setRecordeDate(String recordeDate) {
		this.recordeDate = recordeDate;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
