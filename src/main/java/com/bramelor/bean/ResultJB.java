package com.bramelor.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.bramelor.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The log server's reply to a request for ids: {"MsgCode":"000000","MsgData":[{"id":..,"idFlag":..}]}.
 */
public class ResultJB {

	private static final String SUCCESS_CODE = "000000";

	@SerializedName("MsgCode")
	private String msgCode;

	@SerializedName("MsgData")
	private List<MsgDataBean> msgData = new ArrayList<MsgDataBean>();

	/** Text that is no such reply gives an unsuccessful result. */
	public static ResultJB parse(String json) {
		try {
			ResultJB result = new Gson().fromJson(json, ResultJB.class);
			if (result != null) {
				return result;
			}
		} catch (JsonParseException e) {
			LogUtils.e("reply: " + e.getMessage());
		}
		return new ResultJB();
	}

	public boolean isSuccess() {
		return SUCCESS_CODE.equals(msgCode);
	}

	public List<MsgDataBean> getMsgData() {
		return msgData;
	}
}
