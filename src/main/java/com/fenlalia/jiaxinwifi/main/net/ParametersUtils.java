/*
 * Builds the form parameter lists sent with the app's HTTP requests: login, registration and
 * password changes, user profile, score and order calls, logging, and the CMCC portal
 * authentication steps. Each static method creates a new list, adds BasicNameValuePair entries in
 * a fixed order and returns it, so a caller can extend or send its list without affecting other
 * calls. Most values are the arguments unchanged; a few ints and Goods values are turned into text
 * with String.valueOf or +"". The CMCC builders read session data, version code and device
 * addresses through the Context instead of taking them as arguments.
 */
package com.fenlalia.jiaxinwifi.main.net;

import android.content.Context;

import com.fenlalia.jiaxinwifi.integral.dianping.DPOrder;
import com.fenlalia.jiaxinwifi.main.bean.Goods;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.nibri_wispr.cmcc.CMCCAuthUtils;
import com.fenlalia.jiaxinwifi.nibri_wispr.cmcc.CMCCCONSTANT;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no fields; each result depends only on the arguments and, for the CMCC builders, on what
 * the Context-based helpers return at call time.
 */
public class ParametersUtils {

	/**
	 * The version is sent as three text fields; VersionUpdateUtil passes the local version code,
	 * Constants.versionType and "1" as the registration type.
	 */
	public static ArrayList<NameValuePair> getAppRunParam(String verCode,String verType,String verRegType){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("versionCode", verCode));
		parms.add(new BasicNameValuePair("versionType", verType));
		parms.add(new BasicNameValuePair("versionRegType", verRegType));
		return parms;
	}
	
	/**
	 * versionType is fixed at "0" here, unlike getAppRunParam where the caller supplies it; the
	 * password is sent exactly as passed in.
	 */
	public static ArrayList<NameValuePair> getLoginParam(String userid,String pd,String code){
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userName",userid));
		parameters.add(new BasicNameValuePair("userPWD",pd));
		parameters.add(new BasicNameValuePair("versionCode",code));
		parameters.add(new BasicNameValuePair("versionType","0"));
		return parameters;
	}
	
	/**
	 * The caller chooses sourceRegType here, while getRegistParam fixes it at "1"; versionType is
	 * again fixed at "0".
	 */
	public static ArrayList<NameValuePair> getOtherLoginParam(String userid,String token,String sourceRegType,String code){
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("uid",userid));
		parameters.add(new BasicNameValuePair("access_token",token));
		parameters.add(new BasicNameValuePair("sourceRegType",sourceRegType));		
		parameters.add(new BasicNameValuePair("versionCode",code));
		parameters.add(new BasicNameValuePair("versionType","0"));
		return parameters;
	}
	
	/**
	 * Besides the user name and version, the language is always sent as "zh-cn".
	 */
	public static ArrayList<NameValuePair> getFirstParam(String userid,String code){
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userName",userid));
		parameters.add(new BasicNameValuePair("lang","zh-cn"));
		parameters.add(new BasicNameValuePair("versionCode",code));
		parameters.add(new BasicNameValuePair("versionType","0"));
		return parameters;
	}

	
	/**
	 * Argument order differs from key order: the first argument is the verification code sent
	 * under "code" and the second is the user name. sourceRegType is fixed at "1", and inviteCode
	 * is always added with whatever value the caller passes.
	 */
	public static ArrayList<NameValuePair> getRegistParam(String code,String userid,String pwd,String inviteCode){
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userName", userid));
		parameters.add(new BasicNameValuePair("code", code));
		parameters.add(new BasicNameValuePair("password", pwd));
		parameters.add(new BasicNameValuePair("sourceRegType","1"));
		parameters.add(new BasicNameValuePair("inviteCode",inviteCode));
		return parameters;
	}

	/**
	 * Same argument order as getRegistParam (code, user, password); the new password goes under
	 * "newPWD", the key getChangePWDParam also uses.
	 */
	public static ArrayList<NameValuePair> getForgetParam(String code,String userid,String pwd){
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userName", userid));
		parameters.add(new BasicNameValuePair("code", code));
		parameters.add(new BasicNameValuePair("newPWD", pwd));
		return parameters;
	}
	
	/**
	 * Sends old and new passwords together under oldPWD and newPWD; nothing here checks that they
	 * differ.
	 */
	public static ArrayList<NameValuePair> getChangePWDParam(String userid,String oldpwd,String newpwd){
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("userName", userid));
		parameters.add(new BasicNameValuePair("oldPWD", oldpwd));
		parameters.add(new BasicNameValuePair("newPWD", newpwd));
		return parameters;
	}
	
	/**
	 * The sex argument is sent under the key "iSex"; all five values are strings, so the caller
	 * formats year and sex.
	 */
	public static ArrayList<NameValuePair> getUserInfoParam(String userName,String nick,String sex,String year,String email){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userName", userName));
		parms.add(new BasicNameValuePair("nick", nick));
		parms.add(new BasicNameValuePair("iSex", sex));
		parms.add(new BasicNameValuePair("year", year));
		parms.add(new BasicNameValuePair("email", email));
		return parms;
	}
	
	/**
	 * Takes no arguments; the only entry is versionType "0".
	 */
	public static ArrayList<NameValuePair> getScoreRullParam(){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("versionType", "0"));
		return parms;
	}
	
	/**
	 * The score type code is sent under the key "giftrCode".
	 */
	public static ArrayList<NameValuePair> getconfirmScoreParam(String ScoreTypeCode,String userId,String userName){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("giftrCode", ScoreTypeCode));
		parms.add(new BasicNameValuePair("userId", userId));
		parms.add(new BasicNameValuePair("userName", userName));
		return parms;
	}
	
	/**
	 * Overload for callers that already hold the first pair: param is added as given, name and
	 * all, in place of the giftrCode entry, followed by the same userId and userName pairs.
	 */
	public static ArrayList<NameValuePair> getconfirmScoreParam(NameValuePair param,String userId,String userName){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(param);
		parms.add(new BasicNameValuePair("userId", userId));
		parms.add(new BasicNameValuePair("userName", userName));
		return parms;
	}
	
	/**
	 * number is text, so the caller formats the amount; getAddAppJifen sends its points under the
	 * same key.
	 */
	public static ArrayList<NameValuePair> getJifenParam(String userId,String number){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userId", userId));
		parms.add(new BasicNameValuePair("number", number));
		return parms;
	}
	
	public static ArrayList<NameValuePair> getScoreGroupParam(String userId){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userId", userId));
		return parms;
	}
	
	/**
	 * Keys are added as userId, userName, text, which is not the argument order, where text comes
	 * first.
	 */
	public static ArrayList<NameValuePair> getFeedBackParam(String text,String userId,String userName){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userId", userId));
		parms.add(new BasicNameValuePair("userName", userName));
		parms.add(new BasicNameValuePair("text", text));
		return parms;
	}
	
	/**
	 * The device model argument is sent under "mobileType"; getActivityParam adds the same key
	 * after the activity id.
	 */
	public static ArrayList<NameValuePair> getActivityListParam(String username,String model){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userName", username));
		parms.add(new BasicNameValuePair("mobileType", model));
		return parms;
	}
	
	public static ArrayList<NameValuePair> getActivityParam(String acId,String userName,String model){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("acId", acId));
		parms.add(new BasicNameValuePair("userName", userName));
		parms.add(new BasicNameValuePair("mobileType", model));
		return parms;
	}
	
	/**
	 * good must be non-null, since its getters are called directly. good.getName() is sent twice,
	 * as orderTitle and as purName. payType and the id, consume, recharge and score values are
	 * turned into text with +"", so a payType of 2 becomes "2".
	 */
	public static ArrayList<NameValuePair> getAddOrderParam(String userId,String userName,Goods good,int payType){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("paymentMethod", payType+""));
		parms.add(new BasicNameValuePair("uId", userId));
		parms.add(new BasicNameValuePair("userName", userName));
		parms.add(new BasicNameValuePair("orderTitle", good.getName()));
		parms.add(new BasicNameValuePair("orderDesp", good.getDesp()));
		parms.add(new BasicNameValuePair("purId", good.getId()+""));
		parms.add(new BasicNameValuePair("purName", good.getName()));
		parms.add(new BasicNameValuePair("consumeRMB", good.getConsume()+""));
		parms.add(new BasicNameValuePair("rechargeRMB", good.getRecharge()+""));
		parms.add(new BasicNameValuePair("jifen", good.getScore()+""));
		parms.add(new BasicNameValuePair("purType", good.getPurType()));
		return parms;
	}
	
	public static ArrayList<NameValuePair> getCancelOrderParam(String orderId){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("orderId", orderId));
		return parms;
	}
	
	public static ArrayList<NameValuePair> getAccountInfoParam(String userName){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userName", userName));
		return parms;
	}
	
	public static ArrayList<NameValuePair> getLogParam(String userId,String content,String logType){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userId", userId));
		parms.add(new BasicNameValuePair("content", content));
		parms.add(new BasicNameValuePair("logType", logType));
		return parms;
	}
	
	/**
	 * pCode is sent as "platCode" and the points as "number", the key getJifenParam also uses.
	 */
	public static ArrayList<NameValuePair> getAddAppJifen(String pCode,String userId,String userName,String points){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("platCode", pCode));
		parms.add(new BasicNameValuePair("userId", userId));
		parms.add(new BasicNameValuePair("userName", userName));
		parms.add(new BasicNameValuePair("number", points));
		return parms;
	}
	
	/**
	 * Copies eight fields of a DPOrder, which must be non-null; the getThridUid value is sent
	 * under the key "thirdUId".
	 */
	public static ArrayList<NameValuePair> getDPOrderParam(DPOrder order){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("userId", order.getUserId()));
		parms.add(new BasicNameValuePair("userName", order.getUserName()));
		parms.add(new BasicNameValuePair("orderId", order.getOrderId()));
		parms.add(new BasicNameValuePair("status", order.getStatus()));
		parms.add(new BasicNameValuePair("amount", order.getAmount()));
		parms.add(new BasicNameValuePair("quantity", order.getQuantity()));
		parms.add(new BasicNameValuePair("dealGroupId", order.getDealGroupId()));
		parms.add(new BasicNameValuePair("thirdUId", order.getThridUid()));
		return parms;
	}
	
	/**
	 * 移动认证请求参数
	 */
	public static List<NameValuePair> getAccountPostParms(String authKey,String sessionID,Context context){
		// Apart from authKey and sessionID, every value is gathered here: protocol version and
		// connect type id come from CMCCCONSTANT, devLabel carries the app's version code,
		// lastReqId comes from CMCCAuthUtils, and the device IP and MAC address are read through
		// the Context at call time.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("pVer",CMCCCONSTANT.PROTOCOL_VERSION));
		parms.add(new BasicNameValuePair("authKey",authKey));
		parms.add(new BasicNameValuePair("connectTypeId",String.valueOf(CMCCCONSTANT.CMCC_TYPEID)));
		parms.add(new BasicNameValuePair("devType",CMCCCONSTANT.DEV_TYPE));
		parms.add(new BasicNameValuePair("devLabel",String.valueOf(Utils.getVersionCode(context))));
		parms.add(new BasicNameValuePair("sessionLabel",sessionID));
		parms.add(new BasicNameValuePair("lastReqId", CMCCAuthUtils.getIsNeedGoOnFreeLastReqId(context)));
		parms.add(new BasicNameValuePair("userIP",Utils.getIPAddress(context)));
		parms.add(new BasicNameValuePair("macAddr",Utils.getMacAddress(context)));
		return parms;
	}
	
	/**
	 * 移动免认证请求参数
	 */
	public static List<NameValuePair> getFreePostParms(String authKey,String sessionID,String lastReqId,String errorMsg,Context context){
		// Only four entries, all taken from the arguments; unlike getAccountPostParms there is no
		// pVer, devLabel or address pair.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("authKey",authKey));
		parms.add(new BasicNameValuePair("sessionLabel",sessionID));
		parms.add(new BasicNameValuePair("lastReqId",lastReqId));
		parms.add(new BasicNameValuePair("errorMsg",errorMsg));
		return parms;
	}
	
	/**
	 * 移动上线请求参数
	 */
	public static List<NameValuePair> getCMCConLineParms(Context context){
		// Takes every session value from CMCCAuthUtils through the Context: the encrypted account
		// as authKey, the session id, the request id and the session timeout, which String.valueOf
		// turns into text.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("pVer",CMCCCONSTANT.PROTOCOL_VERSION));
		parms.add(new BasicNameValuePair("authKey",CMCCAuthUtils.getEncryptAccount(context)));
		parms.add(new BasicNameValuePair("sessionLabel",CMCCAuthUtils.getSessionId(context)));
		parms.add(new BasicNameValuePair("reqId",CMCCAuthUtils.getRequestId(context)));
		parms.add(new BasicNameValuePair("sessionTimeOut", String.valueOf(CMCCAuthUtils.getSessionTimeOut(context))));
		parms.add(new BasicNameValuePair("userIP",Utils.getIPAddress(context)));
		parms.add(new BasicNameValuePair("macAddr",Utils.getMacAddress(context)));
		return parms;
	}
	
	/**
	 * 移动下线请求参数
	 */
	public static List<NameValuePair> getCMCCoffLineParms(Context context){
		// Builds the same five entries, in the same order, as getHeartParms; it sends leaseId
		// where the online request sends reqId and sessionTimeOut, and no pVer.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("authKey",CMCCAuthUtils.getEncryptAccount(context)));
		parms.add(new BasicNameValuePair("sessionLabel",CMCCAuthUtils.getSessionId(context)));
		parms.add(new BasicNameValuePair("leaseId",CMCCAuthUtils.getLeaseId(context)));
		parms.add(new BasicNameValuePair("userIP",Utils.getIPAddress(context)));
		parms.add(new BasicNameValuePair("macAddr",Utils.getMacAddress(context)));
		return parms;
	}
	
	/**
	 * 移动心跳请求参数
	 */
	public static List<NameValuePair> getHeartParms(Context context){
		// Same keys and sources as getCMCCoffLineParms, so the two lists differ only if the
		// helpers return different values between calls, such as a new IP.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("authKey",CMCCAuthUtils.getEncryptAccount(context)));
		parms.add(new BasicNameValuePair("sessionLabel",CMCCAuthUtils.getSessionId(context)));
		parms.add(new BasicNameValuePair("leaseId",CMCCAuthUtils.getLeaseId(context)));
		parms.add(new BasicNameValuePair("userIP",Utils.getIPAddress(context)));
		parms.add(new BasicNameValuePair("macAddr",Utils.getMacAddress(context)));
		return parms;
	}
}
