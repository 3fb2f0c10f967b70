/*
 * Plain holder for one order's identifiers, member, payment, status, product and amount data, all
 * kept as strings. Every field starts as an empty string, so a getter returns "" until its setter
 * runs, unless that setter is given null. Unlike Item and Channel, these setters replace the value
 * rather than append to it.
 */
package com.fenlalia.jiaxinwifi.main.bean;

/**
 * 订单对象
 *
 */
public class OrderDetail {

	/**
	 * Exposed as getoId and setoId, with a lowercase o after get and set; it is independent of
	 * orderId.
	 */
	private String oId = ""; // 订单ID
	private String orderId = ""; // 订单编号
	private String orderUserName = ""; // 订单会员
	private String orderUid = ""; // 订单会员ID
	private String paymentMethod = ""; // 支付方式
	private String currentStatus = ""; // 订单状态
	private String orderTitle = ""; // 订单标题
	private String orderDescription = ""; // 订单描述
	/**
	 * Stored as received; this class does not parse it.
	 */
	private String alipayNotifyData = ""; // 支付宝支付返回的数据
	private String orderpurId = ""; // 产品编号
	private String orderpurName = ""; // 产品名称
	/**
	 * Amounts are strings, so callers must parse them before any arithmetic; an unset amount is
	 * "", which Double.parseDouble rejects with NumberFormatException.
	 */
	private String consumeRMB = ""; // RMB消费
	private String rechargeRMB = ""; // RMB充值
	/**
	 * Kept as text; no date format is enforced here.
	 */
	private String orderCdate = ""; // 订单时间
	
	/**
	 * Starts as "" like the other fields and changes only through setUpmpSerialNumber.
	 */
	private String upmpSerialNumber="";



	public String getUpmpSerialNumber() {
		return upmpSerialNumber;
	}

	public void setUpmpSerialNumber(String upmpSerialNumber) {
		this.upmpSerialNumber = upmpSerialNumber;
	}

	public String getoId() {
		return oId;
	}

	public void setoId(String oId) {
		this.oId = oId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderUserName() {
		return orderUserName;
	}

	public void setOrderUserName(String orderUserName) {
		this.orderUserName = orderUserName;
	}

	public String getOrderUid() {
		return orderUid;
	}

	public void setOrderUid(String orderUid) {
		this.orderUid = orderUid;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public String getOrderDescription() {
		return orderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public String getAlipayNotifyData() {
		return alipayNotifyData;
	}

	public void setAlipayNotifyData(String alipayNotifyData) {
		this.alipayNotifyData = alipayNotifyData;
	}

	public String getOrderpurId() {
		return orderpurId;
	}

	public void setOrderpurId(String orderpurId) {
		this.orderpurId = orderpurId;
	}

	

	public String getOrderpurName() {
		return orderpurName;
	}

	public void setOrderpurName(String orderpurName) {
		this.orderpurName = orderpurName;
	}

	public String getConsumeRMB() {
		return consumeRMB;
	}

	public void setConsumeRMB(String consumeRMB) {
		this.consumeRMB = consumeRMB;
	}

	public String getRechargeRMB() {
		return rechargeRMB;
	}

	public void setRechargeRMB(String rechargeRMB) {
		this.rechargeRMB = rechargeRMB;
	}

	public String getOrderCdate() {
		return orderCdate;
	}

	public void setOrderCdate(String orderCdate) {
		this.orderCdate = orderCdate;
	}

}
