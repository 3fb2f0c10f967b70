/*
 * Opens the app's SQLite database at schema VERSION and defines its tables. SQLiteOpenHelper calls
 * onCreate once, when the file does not exist yet, to build the full current schema. It calls
 * onUpgrade instead when an existing file has a lower stored version, so both methods must end at
 * the same set of tables and columns.
 */
package com.fenlalia.jiaxinwifi.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlalia.jiaxinwifi.main.log.Log;

/**
 * @category 本地数据库帮助类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final int GW_TYPE = 1;
	public static final int GN_TYPE = 2;

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices whose database has a
	 * lower version. Any change made there must also be added to onCreate for new installs.
	 */
	public static final int VERSION = 3;

	/**
	 * The file name comes from the caller, so one helper class can open differently named
	 * databases, each versioned by VERSION.
	 */
	public DBHelper(Context context, String DBNAME) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * A fresh database never goes through onUpgrade, so these statements already include
	 * user_serviece, invite_code and reg_type.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 新闻
		db.execSQL(
				"create table news(" + "id integer PRIMARY KEY AUTOINCREMENT," + "title varchar(80),"
						+ "link varchar(80)," + "type integer," + "status integer,"
						+ "update_date DATE NOT NULL DEFAULT current_date)");
		// 积分相关--start
		db.execSQL("create table score_action(" + "action varchar(10))");
		// score_rull holds the parsed point rules; its code column identifies a rule by a short
		// code.
		db.execSQL(
				"create table score_rull("
						+ "score integer ,desp varchar(80),code varchar(10),type integer,limit_day integer,giftr_show varchar(1))");
		// Stores current points, all-time points, level and traffic time, matching
		// ScoreCountBean's four fields.
		db.execSQL("create table score_count("
				+ "current_score integer,all_score integer,level integer,real_time double)");
		db.execSQL("create table score_type(code varchar(10),desc varchar(20))");
		// 积分兑换流量相关
		db.execSQL(
				"create table score_convert_rull(" + "unit integer ,minute integer)");
		// 积分记录
		db.execSQL(
				"create table score_history("
						+ "note  varchar(30) ,recorde_date varchar(30) ,score integer,type integer,user_id varchar(30))");
		// 消息
		db.execSQL("create table notify("
				+ "id integer ,title varchar(30),content varchar(80),type integer,level integer,status integer)");
		// 活动表
		db.execSQL(
				"create table activity(id integer,type integer,status integer,giveNum integer,title varchar(30),picUrl varchar(30),acUrl varchar(30),desc varchar(50),moneyOrScore varchar(10),endDate varchar(30),startDate varchar(30))");
		// 用户表
		db.execSQL(
				"create table user(user_id varchar(10),nick varchar(80),user_name varchar(80),password varchar(20),sex varchar(2),year varchar(10),email varchar(80),reg_type integer DEFAULT 1,invite_code  varchar(30))");
		// 商品
		db.execSQL(
				"create table goods(id integer ,name varchar(40),desp varchar(80),consume double,recharge double,validity_year integer,validity_month integer,validity_day integer,original_price double,pur_type varchar(10),score integer)");
		// 用户留存表
		db.execSQL(
				"create table user_serviece(user_id varchar(10),status varchar(1),serviceType varchar(10),dOverDate varchar(20), isShow integer,days integer DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("==", " onUpgrade db");
		// This table creation and the invite_code column are not gated on oldVersion and run for
		// every upgrade. Only reg_type depends on the old version.
		db.execSQL(
				"create table user_serviece(user_id varchar(10),status varchar(1),serviceType varchar(10),dOverDate varchar(20), isShow integer,days integer DEFAULT 0)");

		// 邀请码
		db.execSQL("alter table user add column invite_code varchar(20)");
		// reg_type is added only when upgrading from version 1.
		if (oldVersion < 2) {
			// 注册类型
			db.execSQL("alter table user add column reg_type integer DEFAULT 1");
		}
	}

}
