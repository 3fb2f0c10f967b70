/*
 * Stores and reads the app's local cache in one SQLite database per user: news, score rules, score
 * totals and history, score conversion rules, notices, activities, the user profile with its
 * services, and goods. Every method first gets the shared DBHelper from getDH, which opens a file
 * named after the saved user name, then keeps the database in a shared static field that later
 * calls overwrite. Most tables are refreshed by deleting all rows and inserting the new list.
 * Since closeDatabase does nothing, the database stays open until clearDH closes the helper. Query
 * methods print any exception and return an empty or default result instead.
 */
package com.fenlalia.jiaxinwifi.main.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlalia.jiaxinwifi.main.bean.ActivityBean;
import com.fenlalia.jiaxinwifi.main.bean.Goods;
import com.fenlalia.jiaxinwifi.main.bean.Message;
import com.fenlalia.jiaxinwifi.main.bean.NotifyBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreConvertRullBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreCountBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreHistoryBean;
import com.fenlalia.jiaxinwifi.main.bean.ScoreRullBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.bean.UserService;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DBUtil {
	/**
	 * Shared by every method and reassigned on each call, including nested ones such as
	 * clearNotify inside addNotify. This works because all of them take the database from the same
	 * cached helper.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Cached helper set lazily by getDH and dropped by clearDH. It decides which user's database
	 * file every method reads and writes.
	 */
	private static DBHelper helper = null;
	private static Context context;
	
	/**
	 * Always returns an empty string. It only fetches the readable database, resolving the helper
	 * through the static context field rather than through a parameter.
	 */
	public String getScoreNotify(String user_id){
		String str = "";
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		DBUtil.closeDatabase();
		return str;
	}

	/**
	 * Stores messages only when more than 10 arrive: with 10 or fewer, nothing is deleted or
	 * inserted. All exceptions are printed and swallowed.
	 */
	public static synchronized void addNews(Context context,
			List<Message> news, String type) {

		helper = DBUtil.getDH(context);
		try {
			if (news.size() > 10) {
				// Drops rows of this type whose update_date is before today's SQLite date before
				// the new batch goes in. Rows from today survive and rely on the title check
				// below.
				deleteNews(context, type);

				String sql = "insert into news(title,link,type,status) values(?,?,?,?)";
				db = helper.getWritableDatabase();

				for (Message message : news) {

					// The title check spans all types, so a title stored under another type is
					// also skipped. Example: 12 messages with 2 titles already present insert 10
					// rows.
					Cursor c = db.rawQuery(
							"select title from news where title=?",
							new String[] { message.getTitle() });
					if (!c.moveToNext()) {

						// New rows start with status 0. updateState later sets status 1.
						db.execSQL(
								sql,
								new Object[] { message.getTitle(),
										message.getLink(), type, 0 });
					}
					c.close();
				}
				DBUtil.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes only rows that are both of this type and older than today's date as computed by
	 * SQLite's date('now').
	 */
	public static void deleteNews(Context context, String type) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		db.execSQL(
				"delete from news where type=? and update_date<date('now')",
				new Object[] { type });
		DBUtil.closeDatabase();
	}

	/**
	 * Returns only the titles of the three rows with the highest id, newest first. update_date is
	 * selected but not read.
	 */
	public static List<String> queryNewsStr(Context context) {
		List<String> list = new ArrayList<String>();
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			String sql = "select title,update_date from news order by id desc limit 0,3";
			c = db.rawQuery(sql, null);

			while (c.moveToNext()) {

				list.add(c.getString(0));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			DBUtil.closeDatabase();

		}
		return list;
	}

	/**
	 * Each map has the keys id, title, link and status. Rows come newest first, and the int type
	 * is bound as a string argument.
	 */
	public static List<HashMap<String, Object>> queryNewsByType(Context context,
			int type) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			String sql = "select id ,title,link,status from news   where  type= ? order by id desc";
			String[] selectionArgs = { String.valueOf(type) };
			c = db.rawQuery(sql, selectionArgs);

			while (c.moveToNext()) {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("id", c.getInt(0));
				hm.put("title", c.getString(1));
				hm.put("link", c.getString(2));
				hm.put("status", c.getInt(3));
				list.add(hm);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			DBUtil.closeDatabase();

		}
		return list;
	}

	/**
	 * Marks one news row with status 1. An id that matches nothing changes no rows and raises no
	 * error.
	 */
	public static void updateState(Context context,String id) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "update news set status=1 where id=?";
		db.execSQL(sql, new Object [] {id});
		DBUtil.closeDatabase();
	}

	/**
	 * Queues one score action in score_action. queryAllCacheScore reads the queue back and
	 * clearCacheScore empties it.
	 */
	public static void addCacheScore(Context context,String action) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "insert into score_action(action) values(?)";
		db.execSQL(sql,new Object [] {action});
		DBUtil.closeDatabase();
	}

	public static void clearCacheScore(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete from  score_action";
		db.execSQL(sql,new Object [] {});
		DBUtil.closeDatabase();
	}

	/**
	 * Uses "select *", so the code that is sent depends on the first column of score_action. Every
	 * row adds its own "giftrCode" pair, so the list may repeat that name.
	 */
	public static List<NameValuePair> queryAllCacheScore(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		StringBuilder sb = new StringBuilder("{");
		try {
			String sql = "select  * from score_action";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				parms.add(new BasicNameValuePair("giftrCode", c.getString(0)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			sb.append("}");
			DBUtil.closeDatabase();
		}
		return parms;
	}

	/**
	 * Reads only the first row with the code. If none matches, the returned ScoreBean keeps its
	 * default field values instead of being null.
	 */
	public static ScoreBean queryScoreRullByCode(Context context,String code) {
		ScoreBean scoreRull = new ScoreBean();
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			String sql = "select score,desp,code,type,limit_day from score_rull where code=?";
			c = db.rawQuery(sql, new String[] { code });
			if (c.moveToNext()) {
				scoreRull.setScore(c.getInt(0));
				scoreRull.setDesc(c.getString(1));
				scoreRull.setCode(c.getString(2));
				scoreRull.setType(c.getInt(3));
				scoreRull.setLimitDay(c.getInt(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return scoreRull;
	}
	
	/**
	 * Returns only rules whose giftr_show is '0' or '2'. Rules stored with any other value stay in
	 * the table but are left out.
	 */
	public static ArrayList<ScoreBean> queryScoreRull(Context context) {
		ArrayList<ScoreBean> scoreRulls = new ArrayList<ScoreBean>();
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			String sql = "select score,desp,code,type,limit_day from score_rull where giftr_show='0' or giftr_show='2'";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				ScoreBean scoreRull = new ScoreBean();
				scoreRull.setScore(c.getInt(0));
				scoreRull.setDesc(c.getString(1));
				scoreRull.setCode(c.getString(2));
				scoreRull.setType(c.getInt(3));
				scoreRull.setLimitDay(c.getInt(4));
				scoreRulls.add(scoreRull);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return scoreRulls;
	}

	/**
	 * The old rules are deleted only when the new list has at least one entry. A null or empty
	 * list leaves the stored rules untouched and inserts nothing.
	 */
	public static void addScoreRull(Context context,ScoreRullBean srb){
		if(srb.getScoreList() != null && srb.getScoreList().size()>0){
			deleteScoreRull(context);
		}
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		if(srb.getScoreList() != null){
			// The inserts run in one transaction that is marked successful before it ends, so the
			// batch is committed together rather than row by row.
			db.beginTransaction();
			for(ScoreBean scoreRull : srb.getScoreList()){
				String sql = "insert into score_rull(score,desp,code,type,limit_day,giftr_show) values(?,?,?,?,?,?)";
				db.execSQL(sql,new Object [] {scoreRull.getScore(),scoreRull.getDesc(),scoreRull.getCode(),scoreRull.getType(),scoreRull.getLimitDay(),scoreRull.getGiftrShow()});
			}
			db.setTransactionSuccessful();  
			db.endTransaction();
		}
		
		DBUtil.closeDatabase();
	}
	
	public static void deleteScoreRull(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete from  score_rull";
		db.execSQL(sql,new Object [] {});
		DBUtil.closeDatabase();
	}
	
	/**
	 * Keeps score_count at one row by deleting before inserting. The method is synchronized on the
	 * class, so two calls cannot run the delete and insert steps mixed together.
	 */
	public static synchronized void updateScoreCount(Context context,int currentScore,int allScore,int level,double realTime){
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			String sql = "insert into score_count(current_score,all_score,level,real_time) values(?,?,?,?)";
			db.execSQL("delete from score_count", new Object[]{});
			db.execSQL(sql,new Object [] {currentScore,allScore,level,realTime});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
	}
	
	/**
	 * Walks every row, so the last one wins. With an empty table the bean keeps its defaults.
	 */
	public static ScoreCountBean queryScoreCount(Context context){
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		ScoreCountBean sc = new ScoreCountBean();
		try {
			String sql = "select  current_score,all_score,level,real_time from score_count";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				sc.setCurrentScore(c.getInt(0));
				sc.setAllScore(c.getInt(1));
				sc.setLevel(c.getInt(2));
				sc.setRealTime(c.getInt(3));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return sc;
	}
	
	/**
	 * Appends a row without removing earlier ones. The readers use only the first row, so callers
	 * should call deleteScoreConvertRull before replacing the rule.
	 */
	public static void addScoreConvertRull(Context context,ScoreConvertRullBean scr){
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "insert into score_convert_rull(unit,minute) values(?,?)";
		db.execSQL(sql,new Object [] {scr.getUnit(),scr.getMinute()});
		DBUtil.closeDatabase();
	}
	
	public static void deleteScoreConvertRull(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete  from score_convert_rull";
		db.execSQL(sql,new Object [] {});
		DBUtil.closeDatabase();
	}

	/**
	 * Cross-joins score_convert_rull with score_count. With one row in each table, the result is a
	 * single row. If either table is empty, the returned map is empty.
	 */
	public static HashMap<String,String> queryCurentScoreConvert(Context context) {
		HashMap<String,String>  hm = new HashMap<String,String>();
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			// "hours" is current_score*minute/60. SQLite divides whole numbers with truncation, so
			// 150 points at 2 minutes each gives 300/60 = 5, while 130 at 1 gives 2.
			String sql = "SELECT current_score,current_score*minute/60, unit FROM score_convert_rull,score_count";
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				hm = new HashMap<String,String>();
				hm.put("scores", c.getString(0));
				hm.put("hours", c.getString(1));
				hm.put("unitSeconds", c.getString(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return hm;
	}
	
	/**
	 * Returns unit and minute from the first row only. With no rows the bean keeps its defaults.
	 */
	public static ScoreConvertRullBean queryScoreConvertRull(Context context){
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		ScoreConvertRullBean scr = new ScoreConvertRullBean();
		try {
			String sql = "select  unit,minute from score_convert_rull";
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				scr.setUnit(c.getInt(0));
				scr.setMinute(c.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return scr;
	}
	
	/**
	 * Creates the helper only once, using the user name saved at that moment. A later change of
	 * user name has no effect until clearDH clears the cache.
	 */
	public static synchronized DBHelper getDH(Context context) {
		if (helper == null) {
			String userName = SharedPreferencesUtils.getUserName(context);
			helper = new DBHelper(context, userName + ".db");
		}
		return helper;
	}

	/**
	 * Closing and nulling the helper makes the next getDH open the database file of the user name
	 * that is saved then.
	 */
	public static synchronized void clearDH(Context context) {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	// The shared database stays open; the helper is closed in clearDH.
	public static void closeDatabase() {
	}
	
	public static void deleteScoreHistory(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete  from score_history";
		db.execSQL(sql,new Object [] {});
		DBUtil.closeDatabase();
	}
	
	/**
	 * Returns all history rows in table order, with no sorting or limit.
	 */
	public static List<ScoreHistoryBean> queryScoreHitory(Context context){
		helper = DBUtil.getDH(context); 
		db = helper.getReadableDatabase();
		Cursor c = null;
		List<ScoreHistoryBean> list = new ArrayList<ScoreHistoryBean>();
		try {
			String sql = "select  note,recorde_date,score,type,user_id from score_history";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				ScoreHistoryBean shb = new ScoreHistoryBean();
				shb.setNote(c.getString(0));
				shb.setRecordeDate(c.getString(1));
				shb.setScore(c.getInt(2));
				shb.setType(c.getInt(3));
				shb.setUserId(c.getString(4));
				list.add(shb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return list;
	}
	
	/**
	 * Appends rows one by one without a transaction and without removing older ones. To replace
	 * the history, call deleteScoreHistory first.
	 */
	public static void addScoreHistory(Context context,List<ScoreHistoryBean> list){
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "insert into score_history(note,recorde_date,score,type,user_id) values(?,?,?,?,?)";
		for(ScoreHistoryBean shb:list){
			db.execSQL(sql,new Object [] {shb.getNote(),shb.getRecordeDate(),shb.getScore(),shb.getType(),shb.getUserId()});
		}
		DBUtil.closeDatabase();
	}

	/**
	 * Returns whether any incoming notice has an id above the largest id stored before the
	 * refresh. Example: stored ids up to 12, incoming 10 and 13, gives true.
	 */
	public static boolean addNotify(Context context,List<NotifyBean> list) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		boolean hasNew = false;
		String sql = "insert into notify (id  ,title ,content,type ,level) values(?,?,?,?,?)";
		
		// Must run before clearNotify. Once the table is cleared, the old maximum id is gone.
		Cursor c = db.rawQuery("select max(id) from notify", null);
		int id = 0;
		if (c.moveToNext()) {
			id = c.getInt(0);
		}
		c.close();

		for (NotifyBean ds:list) {
			if (id< ds.getMsgId()) {
				hasNew = true;
			}
		}
		// After clearNotify reassigns the shared db field from the same helper, the inserts below
		// still write to the same open database.
		clearNotify(context);
		
		for (NotifyBean ds:list) {
			db.execSQL(sql,new Object [] {ds.getMsgId(),ds.getTitle(),ds.getContent(),ds.getMsgType(),ds.getMsgLevel()});
		}
		DBUtil.closeDatabase();
		return hasNew;
	}

	/**
	 * Returns every notice regardless of status, including ones that deleteNotify marked with
	 * status 2.
	 */
	public static List<NotifyBean> queryNotifys(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		List<NotifyBean> list = new ArrayList<NotifyBean>();
		try {
			String sql = "select  id  ,title ,content,type ,level from notify";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				NotifyBean shb = new NotifyBean();
				shb.setMsgId(c.getInt(0));
				shb.setTitle(c.getString(1));
				shb.setContent(c.getString(2));
				shb.setMsgType(c.getInt(3));
				shb.setMsgLevel(c.getInt(4));
				list.add(shb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return list;
	}

	/**
	 * Returns the notice with the highest id. If there is none, the bean keeps its defaults.
	 */
	public static NotifyBean queryNewNotify(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		NotifyBean nb=new NotifyBean();
		try {
			String sql = "select  id  ,title ,content,type ,level from notify order by id desc limit 0,1";
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				nb.setMsgId(c.getInt(0));
				nb.setTitle(c.getString(1));
				nb.setContent(c.getString(2));
				nb.setMsgType(c.getInt(3));
				nb.setMsgLevel(c.getInt(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return nb;
	}

	/**
	 * Does not remove the row; it sets status to 2. A later addNotify refresh still deletes all
	 * rows.
	 */
	public static void deleteNotify(Context context, String id) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "update  notify set status=2 where id=?";
		db.execSQL(sql, new Object[] { id });
		DBUtil.closeDatabase();
	}

	public static void clearNotify(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete from  notify";
		db.execSQL(sql, new Object[] {});
		DBUtil.closeDatabase();
	}

	/**
	 * Returns true when at least one incoming id is not stored yet. Example: stored {1,2} and
	 * incoming {2,3} gives true, and the table becomes {2,3}. An empty list returns false and
	 * empties the table.
	 */
	public static boolean addActivity(Context context,List<ActivityBean> list) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		boolean hasNew = false;
		String addsql = "insert into activity (id,title,status,giveNum,type,picUrl,acUrl,desc,moneyOrScore,endDate,startDate) values(?,?,?,?,?,?,?,?,?,?,?)";

		for (ActivityBean ab:list) {
			Cursor c = db.rawQuery("select id from activity where id=?",
					new String[] { String.valueOf(ab.getId()) });
			if (!c.moveToNext()) {
				hasNew = true;
			}
			c.close();
		}
		// The lookups above need the old rows, so the table is cleared only after the new-entry
		// check has finished.
		db.execSQL("delete from activity", new Object[] {});
		for (ActivityBean ab:list) {
			db.execSQL(addsql,new Object [] {ab.getId(),ab.getTitle(),ab.getStatus(),ab.getGiveNum(),
									ab.getType(),ab.getPicUrl(),ab.getAcUrl(),
									ab.getDesc(),ab.getMoneyOrScore(),ab.getEndDate(),ab.getStartDate()});
		}
	    DBUtil.closeDatabase(); 
	    return hasNew;
	}
	
	/**
	 * Fills only the title and start date of the activity with the highest id. All other fields
	 * stay at their defaults.
	 */
	public synchronized static ActivityBean queryNewActivity(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		ActivityBean nb=new ActivityBean();
		
		try {
			String sql = "select   title,startDate  from activity order by id desc limit 0,1";
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				nb.setTitle(c.getString(0));
				nb.setStartDate(c.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return nb;
	}
	
	/**
	 * Reads every activity with all eleven columns in the order addActivity inserts them.
	 */
	public static List<ActivityBean> queryActivitys(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		List<ActivityBean> list = new ArrayList<ActivityBean>();
		try {
			String sql = "select id,title,status,giveNum,type,picUrl,acUrl,desc,moneyOrScore,endDate,startDate from activity";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				ActivityBean shb = new ActivityBean();
				shb.setId(c.getInt(0));
				shb.setTitle(c.getString(1));
				shb.setStatus(c.getInt(2));
				shb.setGiveNum(c.getInt(3));
				shb.setType(c.getInt(4));
				shb.setPicUrl(c.getString(5));
				shb.setAcUrl(c.getString(6));
				shb.setDesc(c.getString(7));
				shb.setMoneyOrScore(c.getString(8));
				shb.setEndDate(c.getString(9));
				shb.setStartDate(c.getString(10));
				list.add(shb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return list;

	}

	public static void deleteActivity(Context context, String id) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete  from activity   where id=?";
		db.execSQL(sql, new Object[] { id });
		DBUtil.closeDatabase();
	}
	
	public static void clearActivity(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete  from activity";
		db.execSQL(sql, new Object[] {});
		DBUtil.closeDatabase();
	}

	/**
	 * Replaces the single stored user and all stored services, then rewrites score_count from the
	 * user's score fields.
	 */
	public static void addUser(Context context, User user) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String delsql = "delete from user";
		db.execSQL(delsql, new Object[] {});
		String delServicesSQL = "delete from user_serviece";
		db.execSQL(delServicesSQL, new Object[] {});
		String addsql = "insert into user (user_id,nick,user_name,password,sex,year,email,reg_type,invite_code) "
				+ " values(?,?,?,?,?,?,?,?,?)";
		db.execSQL(addsql, new Object[] { user.getUserId(), user.getNick(), user.getUserName(), user.getPassWord(),
				                          user.getSex(), user.getYear(), user.getEmail(), user.getRegType(),
				                          user.getInviteCode()});
		
		if (user.getSevices() != null && user.getSevices().size() > 0) {
			for (UserService us : user.getSevices()) {
				String sql = "insert into user_serviece (user_id,serviceType,dOverDate,status,isShow,days ) "
						+ " values(?,?,?,?,?,?)";
				db.execSQL(sql, new Object[] { us.getUserId(), us.getServiceType(), us.getdOverDate(), us.getStatus(),
						                       us.isShow(), us.getDays()});
			}
		}
		// The score fields are strings parsed here. A null or non-numeric value throws
		// NumberFormatException after the user rows have already been written.
		updateScoreCount(context, Integer.valueOf(user.getUserJifen()), Integer.valueOf(user.getUserJifenSum()),
				Integer.valueOf(user.getUserJifenLevel()), Double.valueOf(user.getUserRealTime()));
	}

	/**
	 * The UPDATE has no WHERE clause, so it rewrites every user row. addUser keeps that table at
	 * one row. invite_code and the services are left as they are.
	 */
	public static void updateUser(Context context, User user) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String updatesql = "update   user  set user_id=?,nick=?,user_name=?,password=?,sex=?,year=?,email=?,reg_type=?";
		db.execSQL(updatesql, new Object[] { user.getUserId(), user.getNick(), user.getUserName(), user.getPassWord(),
				                             user.getSex(), user.getYear(), user.getEmail(), user.getRegType()});
		DBUtil.closeDatabase();
	}

	/**
	 * Cross-joins score_count with user. If either table is empty, no row comes back and a blank
	 * User is returned.
	 */
	public synchronized static User queryUser(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		User user = new User();
		Cursor c = null;
		String sql = "select  user_id,nick,user_name,password,sex,year,email,current_score,all_score,level,real_time,reg_type,invite_code "
				+ "from score_count,user";
		try {
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				user.setUserId(c.getString(0));
				user.setNick(c.getString(1));
				user.setUserName(c.getString(2));
				user.setPassWord(c.getString(3));
				user.setSex(c.getString(4));
				user.setYear(c.getString(5));
				user.setEmail(c.getString(6));
				user.setUserJifen(c.getString(7));
				user.setUserJifenSum(c.getString(8));
				user.setUserJifenLevel(c.getString(9));
				user.setUserRealTime(c.getString(10));
				user.setRegType(c.getString(11));
				user.setInviteCode(c.getString(12));
				// Only services with isShow=1 are loaded. The helper is already cached at this
				// point, so getUserServices gets the same database even though it resolves the
				// helper through the static context field.
				user.setSevices(getUserServices(user.getUserId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return user;
	}

	/**
	 * Matches on user_id and isShow=1, so hidden services and those of other ids are excluded.
	 */
	public static ArrayList<UserService> getUserServices(String userId) {
		ArrayList<UserService> services = new ArrayList<UserService>();
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		Cursor c = null;
		String sql = "select  user_id, status ,serviceType ,dOverDate, isShow,days"
				+ " from user_serviece where isShow=1 and user_id=?";
		try {
			c = db.rawQuery(sql, new String[] { userId });
			while (c.moveToNext()) {
				UserService service = new UserService();
				service.setUserId(c.getString(0));
				service.setStatus(c.getString(1));
				service.setServiceType(c.getString(2));
				service.setdOverDate(c.getString(3));
				service.setShow(c.getInt(4));
				service.setDays(c.getInt(5));
				services.add(service);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return services;
	}

	/**
	 * Inserts one item per call. Any SQL error, for example a duplicate id if the table enforces
	 * one, is printed and ignored.
	 */
	public static void addGoods(Context context, Goods goods) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String addsql = "insert into goods (id,name,desp,consume,recharge,validity_year,validity_month,validity_day,"
				+ "original_price,pur_type,score)  values(?,?,?,?,?,?,?,?,?,?,?)";
		try{
			db.execSQL(
					addsql,
					new Object[] { goods.getId(), goods.getName(), goods.getDesp(), goods.getConsume(),
					goods.getRecharge(), goods.getValidityYear(), goods.getValidityMonth(), goods.getValidityDay(), 
					goods.getOriginalPrice(), goods.getPurType(), goods.getScore() });
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void deleteGoods(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		String sql = "delete  from goods  ";
		db.execSQL(sql,new Object [] {});
		DBUtil.closeDatabase();
	}

	/**
	 * consume and recharge are read as doubles and original_price as a float.
	 */
	public static List<Goods> queryGoodsList(Context context) {
		helper = DBUtil.getDH(context);
		db = helper.getReadableDatabase();
		List<Goods> goodsList = new ArrayList<Goods>();
		Cursor c = null;
		String sql = "select id,name,desp,consume,recharge,validity_year,validity_month,validity_day,original_price,pur_type,score "
				+ "from goods";
		try {
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				Goods goods = new Goods();
				goods.setId(c.getInt(0));
				goods.setName(c.getString(1));
				goods.setDesp(c.getString(2));
				goods.setConsume(c.getDouble(3));
				goods.setRecharge(c.getDouble(4));
				goods.setValidityYear(c.getInt(5));
				goods.setValidityMonth(c.getInt(6));
				goods.setValidityDay(c.getInt(7));
				goods.setOriginalPrice(c.getFloat(8));
				goods.setPurType(c.getString(9));
				goods.setScore(c.getInt(10));
				goodsList.add(goods);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			DBUtil.closeDatabase();
		}
		return goodsList;
	}
	
	/**
	 * Copies the current user's database file from the app's databases directory into its files
	 * directory under the same name. I/O errors propagate to the caller.
	 */
	@SuppressLint("SdCardPath") 
	public static void copyDBFile(Context context)throws IOException{
		File source = new File("/data/data/" + context.getPackageName()
				+ "/databases/"+SharedPreferencesUtils.getUserName(context)+".db");
		File destFile = new File(context.getFilesDir(), SharedPreferencesUtils.getUserName(context) + ".db");
		// createNewFile does nothing if the file already exists. Opening the FileOutputStream then
		// truncates it, so a previous copy is overwritten.
		destFile.createNewFile();
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try{
			inBuff = new BufferedInputStream(new FileInputStream(source));
			outBuff = new BufferedOutputStream(new FileOutputStream(destFile));
			// Copies in 5 KB chunks. Each read returns how many bytes were filled, and only that
			// many are written, so the final partial chunk is copied exactly.
			byte[] b = new byte[1024 * 5];
			int len = -1;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			outBuff.flush();
		}finally{
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}
	}
}
