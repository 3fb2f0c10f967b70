package com.bramelor.bean;

/**
 * The id the log server gives one log, and the idFlag of the log it is for.
 */
public class MsgDataBean {

	private int id;
	private String idFlag;

	public int getId() {
		return id;
	}

	public String getIdFlag() {
		return idFlag;
	}
}
