/*
 * Holds only constants: event ids passed to Baidu statistics and the labels recorded under them.
 * The ids name the kind of event, and the labels say what happened. Labels ending in "：" are
 * prefixes, and a product or activity name is appended to them.
 */
package com.fenlalia.jiaxinwifi.analytics;

/**
 * 百度统计事件 ID 与标签
 */
public class BdAnalytics {
	// 事件 ID
	public static final String UI = "ui";
	/**
	 * Event ids are short ASCII keys, while the labels below are Chinese text.
	 */
	public static final String REGIST = "regist";
	public static final String TOPUP = "topup";
	public static final String ACTIVITY = "activity";
	public static final String MAP = "map";
	public static final String JIFEN = "jifen";

	// 界面
	public static final String CLICK_MAIN = "首页";
	public static final String NEWS = "新闻";
	public static final String JF_RULE = "积分说明";
	public static final String SHOP_MAIN = "积分商城";
	public static final String HELP = "帮助";
	public static final String FEEDBACK = "意见反馈";
	public static final String INVITE = "邀请好友";
	public static final String CHANGEUSER = "切换用户";
	public static final String EDIT_START = "编辑资料";
	public static final String EDIT_SUBMIT = "提交资料";
	public static final String UPDATE_APP = "升级应用";
	public static final String UPDATE_PB = "升级配置";

	// 注册、登录
	public static final String M_START = "手机注册开始";
	public static final String M_GETCODE = "获取验证码";
	public static final String M_SUBMIT = "手机注册提交";
	public static final String M_SUCCESS = "手机注册成功";
	public static final String SINA_START = "新浪微博登录开始";
	public static final String SINA_SUCCESS = "新浪微博登录成功";
	public static final String QQ_START = "QQ登录开始";
	public static final String QQ_SUCCESS = "QQ登录成功";

	// 充值（后接商品名）
	public static final String START = "购买：";
	/**
	 * A payment-channel prefix; like START, the product name follows the colon.
	 */
	public static final String ZFB = "支付宝：";
	public static final String YL = "银联：";
	public static final String JF = "积分：";
	/**
	 * A complete label with nothing appended, unlike the prefixes above it.
	 */
	public static final String TOPUP_SUCCESS = "充值成功";

	// 活动（后接活动名）
	public static final String ACT_START = "参与活动：";

	// 离线数据
	public static final String DL_ACTIVITY = "下载界面";
	/**
	 * A whole label, recorded as it is.
	 */
	public static final String DL_DIALOG = "下载提示";
	public static final String DELETE = "删除数据";
}
