/*
 * Carries the user's point totals, level and traffic time with no parsing of its own.
 * JsonUtils.getJifen fills only currentScore and realTime, and confirmScore replaces the three
 * point fields while keeping realTime.
 */
package com.fenlalia.jiaxinwifi.main.bean;

/**
 * @category 积分计算相关数据
 * 
 */
public class ScoreCountBean {
	
	private int currentScore;//当前还剩余的积分--包含手工积分和自动积分
	
	private int AllScore;//所有积分，包含手动积分和自动积分
	
	private int level;//等级
	
	private double realTime;//流量时间
	
	public int getCurrentScore() {
		return currentScore;
	}
	public void setCurrentScore(int currentScore) {
		this.currentScore = currentScore;
	}
	public int getAllScore() {
		return AllScore;
	}
	public void setAllScore(int allScore) {
		AllScore = allScore;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public double getRealTime() {
		return realTime;
	}
	public void setRealTime(double realTime) {
		this.realTime = realTime;
	}
	
	
}
