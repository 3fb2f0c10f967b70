/*
 * Builds the order string as key="value" pairs joined by "&", taking the trade number, subject,
 * body and amount from the OrderDetail. Only notify_url is URL-encoded; the other values go in
 * exactly as they are.
 */
package com.fenlalia.jiaxinwifi.alipay;

import com.fenlalia.jiaxinwifi.main.bean.OrderDetail;
import com.fenlalia.jiaxinwifi.main.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝订单：由服务器下的订单生成交给 AliPay.pay 的订单串
 */
public class alipayUtil {
	/** 商户 PID 与收款账号：占位值，开通支付宝后由商户填写 */
	public static final String PARTNER = "";
	public static final String SELLER = "";

	/**
	 * UnsupportedEncodingException is declared because of URLEncoder.encode; UTF-8 is always
	 * available on the platform.
	 */
	public static String getOrderInfo(OrderDetail od) throws UnsupportedEncodingException {
		return new StringBuilder().append("partner=\"").append(PARTNER)
				.append("\"&seller_id=\"").append(SELLER)
				.append("\"&out_trade_no=\"").append(od.getOrderId())
				.append("\"&subject=\"").append(od.getOrderTitle())
				.append("\"&body=\"").append(od.getOrderDescription())
				.append("\"&total_fee=\"").append(od.getConsumeRMB())
				.append("\"&notify_url=\"").append(URLEncoder.encode(Constants.ALPAY_TRADE_NOTIFY_INTERFACE, "UTF-8"))
				.append("\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"").toString();
	}
}
