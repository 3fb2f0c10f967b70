/*
 * Plain holder for one Dianping order. DZDPActivity fills userId, userName, orderId, amount and
 * quantity. status, dealGroupId and thridUid have getters but no setters, so they read as null on
 * an object built with new.
 */
package com.fenlalia.jiaxinwifi.integral.dianping;

/**
 * 大众点评团购订单（上报服务器领取积分，ParametersUtils.getDPOrderParam）
 */
public class DPOrder {
	/**
	 * Every value is a string, including amount and quantity, and is passed on exactly as the user
	 * typed it.
	 */
	private String userId, userName, orderId, status, amount, quantity, dealGroupId, thridUid;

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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getDealGroupId() {
		return dealGroupId;
	}

	public String getThridUid() {
		return thridUid;
	}
}
