package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import com.fenlalia.jiaxinwifi.main.db.DBHelper;

/**
 * 国内新闻列表（news 表 type 2），其余同 NewsGW
 */
public class NewsGN extends NewsGW {
	public NewsGN() {
		type = DBHelper.GN_TYPE;
	}
}
