/*
 * Plain holder for three strings that are set one by one; each stays null until its setter runs,
 * and type takes one of the codes noted beside it.
 */
package com.fenlalia.jiaxinwifi.main.bean;

/**
 * 第三方登录（新浪微博、QQ、微信）授权结果
 */
public class OtherLoginBean {
	private String type;// 注册类型 200101/200201/200401
	private String uid;
	private String token;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
