package standin;

import standin.StandInServer.Refused;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app server's notices (api/message.do listMessage) and activities (api/activity.do
 * listActivity, joinActivity). Notices are the same for every user. Joining records the user once
 * per activity (a second join answers 102006) and credits the activity's giveNum points to the
 * account; only running activities (status 0) can be joined.
 */
public class Activities {
	/** The notices and activities as the app reads them (NotifyBean, ActivityBean keys). */
	public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>(), activities = new CopyOnWriteArrayList<>();
	/** The user names that joined each activity id. */
	public final Map<Integer, Set<String>> joined = new ConcurrentHashMap<>();

	private final Accounts accounts;
	private int nextNotice = 1, nextActivity = 1;

	Activities(StandInServer server) {
		accounts = server.accounts;
		server.api("message.do", "listMessage", r -> notices);
		server.api("activity.do", "listActivity", r -> activities);
		server.api("activity.do", "joinActivity", r -> join(r.param("acId"), r.param("userName"), r.param("mobileType")));
		addNotice("欢迎使用", "登录后即可免费上网，每日打开应用还可领取积分。");
		addNotice("积分商城上新", "积分可兑换上网时长，详情请看积分商城。");
		addActivity("新用户有礼", 0, 20, "活动期间参加即送20积分。");
		addActivity("春季上网节", 1, 50, "已结束的活动。");
		addActivity("暑期畅享", -1, 30, "即将开始的活动。");
	}

	public synchronized Map<String, Object> addNotice(String title, String content) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("msgId", nextNotice++);
		n.put("title", title);
		n.put("content", content);
		n.put("msgType", 1);
		n.put("msgLevel", 1);
		notices.add(n);
		return n;
	}

	/** Adds an activity: status 0 running, 1 ended, -1 not started; giveNum points for joining. */
	public synchronized Map<String, Object> addActivity(String title, int status, int giveNum, String desc) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", nextActivity++);
		a.put("title", title);
		a.put("status", status);
		a.put("giveNum", giveNum);
		a.put("type", 1);
		a.put("picUrl", "");
		a.put("acUrl", "");
		a.put("desc", desc);
		a.put("moneyOrScore", giveNum + "积分");
		a.put("startDate", f.format(new Date(now + (status == -1 ? 10 : status == 1 ? -40 : -10) * day)));
		a.put("endDate", f.format(new Date(now + (status == -1 ? 40 : status == 1 ? -10 : 20) * day)));
		activities.add(a);
		return a;
	}

	private Object join(String acId, String userName, String mobileType) throws Refused {
		Accounts.User u = accounts.get(userName);
		if (acId == null || u == null || mobileType == null) {
			throw new Refused("102001");
		}
		Map<String, Object> act = null;
		for (Map<String, Object> a : activities) {
			if (String.valueOf(a.get("id")).equals(acId)) {
				act = a;
			}
		}
		if (act == null) {
			throw new Refused("102002");
		}
		int status = (Integer) act.get("status");
		if (status != 0) {
			throw new Refused(status == -1 ? "102003" : "102004");
		}
		if (!joined.computeIfAbsent((Integer) act.get("id"), k -> ConcurrentHashMap.newKeySet()).add(userName)) {
			throw new Refused("102006");
		}
		int points = (Integer) act.get("giveNum");
		synchronized (u) {
			u.jifen += points;
			u.jifenSum += points;
		}
		return Map.of("activityShareContent", "我参加了「" + act.get("title") + "」，获得" + points + "积分，快来一起参加吧！");
	}
}
