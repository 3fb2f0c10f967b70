/*
 * Splits the raw string on ";" and keeps the text inside "resultStatus={...}", then maps that code
 * to a message. A null or unrecognised string leaves the status empty, which gives the generic
 * failure text.
 */
package com.fenlalia.jiaxinwifi.alipay;

/**
 * 支付宝支付结果：解析 AliPay.pay 返回的 resultStatus={..};memo={..};result={..}，给出提示文字
 */
public class Result {
	private String resultStatus = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String parseResult() {
		if (resultStatus.equals("9000")) {
			return "支付成功";
		} else if (resultStatus.equals("8000")) {
			return "正在处理中";
		} else if (resultStatus.equals("6001")) {
			return "您已取消支付";
		} else if (resultStatus.equals("6002")) {
			return "网络连接出错";
		}
		return "订单支付失败";
	}
}
