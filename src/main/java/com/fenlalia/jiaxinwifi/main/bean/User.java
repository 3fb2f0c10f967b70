/*
 * Holds one account's profile, points, online time and purchased services. Every string starts
 * non-null ("" or a default number as text) and the service list starts empty. A fresh User can
 * therefore be read without null checks until a setter stores null.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import java.util.ArrayList;

/**
 * 用户帐号（JsonUtils.getUser 解析、DBUtil 存取）。积分与上网时长为数字字符串，默认 "0"。
 */
public class User {
	private String userId = "";
	private String userName = "";
	private String passWord = "";
	private String nick = "";
	private String sex = "";
	private String year = "";
	private String email = "";
	/**
	 * Stored as text; callers must parse it, and no setter checks that the value is numeric.
	 */
	private String userJifen = "0";// 当前积分
	private String userJifenSum = "0";// 累计积分
	private String userJifenLevel = "0";// 等级
	private String userRealTime = "0";// 上网时长
	private String inviteCode = "";
	/**
	 * Starts as "1" rather than empty, so a User never filled from the server still has a
	 * registration type.
	 */
	private String regType = "1";// 注册类型，见 Constants.*_REG_TYPE
	private ArrayList<UserService> sevices = new ArrayList<UserService>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserJifen() {
		return userJifen;
	}

	public void setUserJifen(String userJifen) {
		this.userJifen = userJifen;
	}

	public String getUserJifenSum() {
		return userJifenSum;
	}

	public void setUserJifenSum(String userJifenSum) {
		this.userJifenSum = userJifenSum;
	}

	public String getUserJifenLevel() {
		return userJifenLevel;
	}

	public void setUserJifenLevel(String userJifenLevel) {
		this.userJifenLevel = userJifenLevel;
	}

	public String getUserRealTime() {
		return userRealTime;
	}

	public void setUserRealTime(String userRealTime) {
		this.userRealTime = userRealTime;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getRegType() {
		return regType;
	}

	public void setRegType(String regType) {
		this.regType = regType;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this User.
	 */
	public ArrayList<UserService> getSevices() {
		return sevices;
	}

	/**
	 * Replaces the list reference; passing null makes getSevices return null.
	 */
	public void setSevices(ArrayList<UserService> sevices) {
		this.sevices = sevices;
	}
}
