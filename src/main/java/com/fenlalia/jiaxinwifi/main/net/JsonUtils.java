/*
 * Turns server JSON responses into beans or local state. Most methods parse one response shape
 * around the "rs" payload and either return a bean or write results through DBUtil,
 * SharedPreferencesUtils or ComponentFactory. Parse failures are mostly caught and printed, so
 * callers get a default-filled bean, an empty string or list, or false rather than an exception.
 * HttpController's onPostExecute uses getCode to choose between onSuccess and onFail.
 */
package com.fenlalia.jiaxinwifi.main.net;

import android.content.Context;

import com.fenlalia.jiaxinwifi.main.bean.ActivityBean;
import com.fenlalia.jiaxinwifi.main.bean.Goods;
import com.fenlalia.jiaxinwifi.main.bean.JsonBaseBean;
import com.fenlalia.jiaxinwifi.main.bean.NotifyBean;
import com.fenlalia.jiaxinwifi.main.bean.OrderDetail;
import com.fenlalia.jiaxinwifi.main.bean.ScoreCountBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreGroupBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreRullBean;
import com.fenlalia.jiaxinwifi.main.bean.ShareJifenBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.bean.UserService;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.utils.ComponentFactory;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: Json Tool class handling
 * </P>
 * 
 */
public class JsonUtils {
	/*** the name of success convey code in server */
	public static final String SERVER_SUCCESS_CODE = "MsgCode";
	/*** return the success value of Code convey by network */
	public static final String SERVER_SUCCESS_CODE_VALUE = "000000";
	/*** return the name of data in json,the name is rs */
	public static final String SERVER_RESULT_NAME = "rs";

	/***
	 * get the code utils
	 * @param responseJSON
	 * @return
	 */
	public static String getCode(String responseJSON) {
		// Stays "" when the text is not a JSON object or has no MsgCode. HttpController then
		// passes that "" to onFail.
		String msgCode = "";
		try {
			JSONObject json = new JSONObject(responseJSON);
			msgCode = json.getString(SERVER_SUCCESS_CODE);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msgCode;
	}

	/***
	 * Parses the user data from the response
	 * @param responseJSON
	 * @param mContext
	 * @return
	 */
	public static User getUser(String responseJSON, Context mContext) {
		// Every key is optional, and a missing key leaves the User default. Any exception, such as
		// a missing "rs", stops parsing there and returns the user filled so far.
		User user = new User();
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONObject rs = json.getJSONObject(SERVER_RESULT_NAME);
			if (rs.has("userId")) {
				user.setUserId(rs.getString("userId"));
			}
			if (rs.has("userName")) {
				user.setUserName(rs.getString("userName"));
			}
			if (rs.has("userPWD")) {
				user.setPassWord(rs.getString("userPWD"));
			}

			if (rs.has("userJifen")) {
				user.setUserJifen(rs.getString("userJifen"));
			}

			if (rs.has("userJifenSum")) {
				user.setUserJifenSum(rs.getString("userJifenSum"));
			}

			if (rs.has("userLevel")) {
				user.setUserJifenLevel(rs.getString("userLevel"));
			}
			if (rs.has("sex")) {
				user.setSex(rs.getString("sex"));
			}
			if (rs.has("year")) {
				user.setYear(rs.getString("year"));
			}
			if (rs.has("realTime")) {
				user.setUserRealTime(rs.getString("realTime"));
			}
			if (rs.has("inviteCode")) {
				user.setInviteCode(rs.getString("inviteCode"));
			}
			// Attribute entries are name/value pairs. Only "nick" and "email" are read, other
			// names are skipped, and a later entry with the same name overwrites an earlier one.
			if (rs.has("userAttrList")) {
				JSONArray array = rs.getJSONArray("userAttrList");
				JSONObject js = null;
				String attrName = "";
				for (int i = 0; i < array.length(); i++) {
					js = array.getJSONObject(i);
					if (js.has("AttributesName")) {
						attrName = js.getString("AttributesName");
						if (attrName.equals("nick") && js.has("AttributesValue")) {

							user.setNick(js.getString("AttributesValue"));

						} else if (attrName.equals("email")) {
							if (js.has("AttributesValue")) {
								user.setEmail(js.getString("AttributesValue"));
							}
						}
					}
				}
			}
			// Writes to shared preferences as a side effect of parsing, so calling this for a
			// response changes stored share texts even if the returned User is discarded.
			if (rs.has("shareContent")) {
				SharedPreferencesUtils.saveShareContent(mContext, rs.getString("shareContent"));
			}

			if (rs.has("smsshareContent")) {
				SharedPreferencesUtils.saveSMSContent(mContext, rs.getString("smsshareContent"));
			}

			// Each service is tagged with user.getUserId(), so it depends on userId having been
			// read earlier in this method. An entry without serviceType is still added, carrying
			// only the user id.
			if (rs.has("services")) {
				JSONArray array = rs.getJSONArray("services");
				ArrayList<UserService> services = new ArrayList<UserService>();
				UserService us = null;
				JSONObject js = null;
				for (int i = 0; i < array.length(); i++) {
					js = array.getJSONObject(i);
					us = new UserService();
					us.setUserId(user.getUserId());
					if (js.has("serviceType")) {
						us.setServiceType(js.getString("serviceType"));
						// show is set to 1 only for a true isShow; false or missing leaves the
						// UserService default.
						if (js.has("isShow") && js.getBoolean("isShow"))
							us.setShow(1);
						if (js.has("status"))
							us.setStatus(js.getString("status"));
						if (js.has("dOverDate"))
							us.setdOverDate(js.getString("dOverDate"));
						if (js.has("days"))
							us.setDays(js.getInt("days"));
					}

					services.add(us);
				}
				user.setSevices(services);
			}

			if (rs.has("sourceRegType")) {
				user.setRegType(rs.getString("sourceRegType"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * @param responseJSON
	 */
	public static void setValidTime(String responseJSON) {
		try {
			JSONObject json = new JSONObject(responseJSON);
			// validTime arrives as a string and is parsed with parseInt. A non-numeric value
			// throws NumberFormatException, which this JSONException catch does not handle.
			int validTime = Integer.parseInt(json.getJSONObject(SERVER_RESULT_NAME).getString("validTime"));
			ComponentFactory.setValidTime(validTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取积分策略
	public static void getScoreRull(String responseJSON, Context context) {
		try {
			// If the ScoreRullBean constructor throws, for example on a missing MsgCode, nothing
			// is passed to DBUtil.
			ScoreRullBean srb = new ScoreRullBean(responseJSON);
			DBUtil.addScoreRull(context, srb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 确认获取到积分
	 * 
	 * @param responseJSON
	 * @param context
	 */
	public static void confirmScore(String responseJSON, Context context) {
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONObject rsJson = json.getJSONObject("rs");
			// The stored count is read first so that its realTime is written back unchanged, while
			// current points, total points and level are replaced with the server's values.
			ScoreCountBean scb = DBUtil.queryScoreCount(context);
			if (rsJson != null) {
				DBUtil.updateScoreCount(context, rsJson.getInt("userJifen"), rsJson.getInt("userJifenSum"),
						rsJson.getInt("userJifenLevel"), scb.getRealTime());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param responseJSON
	 */
	public static ScoreCountBean getJifen(String responseJSON) {
		// Only current points and realTime are set, so the returned bean has AllScore and level at
		// 0.
		ScoreCountBean sc = new ScoreCountBean();
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONObject rs = json.getJSONObject("rs");
			sc.setCurrentScore(rs.getInt("userJifen"));
			sc.setRealTime(rs.getDouble("realTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sc;
	}

	// 获取积分记录
	public static List<ScoreGroupBean> getScoreGroup(String responseJSON) {
		List<ScoreGroupBean> list = new ArrayList<ScoreGroupBean>();
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONArray array = JsonBaseBean.getJsonArray(json, SERVER_RESULT_NAME);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					ScoreGroupBean sgb = new ScoreGroupBean(array.getJSONObject(i));
					// Entries whose code is null or blank after trim are dropped; a code of "  "
					// counts as blank.
					if (sgb.getCode() == null || sgb.getCode().trim().equals("")) {

					} else {
						list.add(sgb);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 获取分享记录
	public static ShareJifenBean getShareScoreGroup(String responseJSON) {
		ShareJifenBean bean = new ShareJifenBean();
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONArray array = JsonBaseBean.getJsonArray(json, SERVER_RESULT_NAME);
			if (array != null) {
				// Only the last element of the array is read. An empty array gives index -1, which
				// throws JSONException and leaves all four counts at "0".
				JSONObject obj = array.getJSONObject(array.length() - 1);

				if (obj != null) {

					if (obj.has("inviteCount"))
						bean.setInviteCount(obj.getString("inviteCount"));
					if (obj.has("inviteJifenSum"))
						bean.setInviteJifenSum(obj.getString("inviteJifenSum"));
					if (obj.has("jInviteCount"))
						bean.setjInviteCount(obj.getString("jInviteCount"));
					if (obj.has("jInviteJifenSum"))
						bean.setjInviteJifenSum(obj.getString("jInviteJifenSum"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	// 获取消息
	public static boolean getNotify(String responseJSON, Context context) {
		// The whole array is parsed before DBUtil.addNotify runs, so a bad element stores nothing.
		// The result is false unless addNotify reports true.
		List<NotifyBean> list = new ArrayList<NotifyBean>();
		boolean hasNew = false;
		try {
			JSONArray array = JsonBaseBean.getJsonArray(responseJSON, SERVER_RESULT_NAME);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					NotifyBean nb = new NotifyBean(array.getJSONObject(i));
					list.add(nb);
				}
				hasNew = DBUtil.addNotify(context, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hasNew;
	}

	/**
	 * @param responseJSON
	 */
	public static boolean getActivity(String responseJSON, Context context) {
		// Same flow as getNotify: every activity is parsed first, then all are passed to
		// DBUtil.addActivity, whose result becomes the return value.
		List<ActivityBean> list = new ArrayList<ActivityBean>();
		boolean hasNew = false;
		try {
			JSONArray array = JsonBaseBean.getJsonArray(responseJSON, SERVER_RESULT_NAME);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					ActivityBean nb = new ActivityBean(array.getJSONObject(i));
					list.add(nb);
				}
				hasNew = DBUtil.addActivity(context, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hasNew;
	}

	/**
	 * @param responseJSON
	 */
	public static String joinActivity(String responseJSON) {
		// Returns "" when "rs" has no activityShareContent or the response cannot be parsed.
		String str = "";
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONObject rs = json.getJSONObject("rs");
			if (rs.has("activityShareContent")) {
				str = rs.getString("activityShareContent");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static void getGoodsList(String responseJSON, Context context) {
		try {
			JSONArray array = JsonBaseBean.getJsonArray(responseJSON, SERVER_RESULT_NAME);
			Goods goods = null;
			if (array != null) {
				// Existing goods are deleted only once the array is present, so a response without
				// "rs" keeps the old list. If an element fails to parse, the goods added before it
				// stay and the rest are missing.
				DBUtil.deleteGoods(context);
				for (int i = 0; i < array.length(); i++) {
					goods = new Goods(array.getJSONObject(i));
					DBUtil.addGoods(context, goods);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static OrderDetail getOrderDetail(String responseJSON) {
		// Every field is optional and read as a string, so numeric amounts such as consumeRMB stay
		// strings in the returned order.
		OrderDetail od = new OrderDetail();
		try {
			JSONObject json = new JSONObject(responseJSON);
			JSONObject rs = json.getJSONObject("rs");
			if (rs.has("oId"))
				od.setoId(rs.getString("oId"));
			if (rs.has("orderId"))
				od.setOrderId(rs.getString("orderId"));
			if (rs.has("orderUserName"))
				od.setOrderUserName(rs.getString("orderUserName"));
			if (rs.has("orderUid"))
				od.setOrderUid(rs.getString("orderUid"));
			if (rs.has("paymentMethod"))
				od.setPaymentMethod(rs.getString("paymentMethod"));
			if (rs.has("currentStatus"))
				od.setCurrentStatus(rs.getString("currentStatus"));
			if (rs.has("orderTitle"))
				od.setOrderTitle(rs.getString("orderTitle"));
			if (rs.has("orderDescription"))
				od.setOrderDescription(rs.getString("orderDescription"));
			if (rs.has("alipayNotifyData"))
				od.setAlipayNotifyData(rs.getString("alipayNotifyData"));
			if (rs.has("orderpurId"))
				od.setOrderpurId(rs.getString("orderpurId"));
			if (rs.has("orderpurName"))
				od.setOrderpurName(rs.getString("orderpurName"));
			if (rs.has("consumeRMB"))
				od.setConsumeRMB(rs.getString("consumeRMB"));
			if (rs.has("rechargeRMB"))
				od.setRechargeRMB(rs.getString("rechargeRMB"));
			if (rs.has("orderCdate"))
				od.setOrderCdate(rs.getString("orderCdate"));
			if (rs.has("upmpSerialNumber"))
				od.setUpmpSerialNumber(rs.getString("upmpSerialNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return od;
	}
}
