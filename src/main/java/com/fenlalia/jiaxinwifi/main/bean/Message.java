package com.fenlalia.jiaxinwifi.main.bean;

/**
 * RSS 新闻条目（FeedParser 解析、DBUtil.addNews 保存），字段即 Item 的标题、链接、描述、时间
 */
public class Message extends Item {

	public String getTitle() {
		return getItemTitle();
	}

	public String getLink() {
		return getItemLink();
	}
}
