/*
 * Holds one RSS article's title, link, description, author and time, each starting as an empty
 * string. Every setter appends to the current value, e.g. setItemTitle("Hel") then
 * setItemTitle("lo") gives "Hello".
 */
package com.fenlalia.jiaxinwifi.main.bean;

/**
 * Rss的文章列表
 *
 */
public class Item {
	private String ItemTitle = ""; // 标题
	private String ItemLink = ""; // 链接
	private String ItemDescription = ""; // 描述
	private String ItemAuthor = ""; // 作者
	private String itemTime = ""; // 时间

		public String getItemTime() {
			return itemTime;
		}

		/**
		 * Appends, like the other setters, so calling it twice concatenates both times.
		 */
		public void setItemTime(String itemTime) {
			this.itemTime += itemTime;
		}

		public String getItemTitle() {
		return ItemTitle;
	}

	public void setItemTitle(String itemTitle) {
		ItemTitle += itemTitle;
	}

	public String getItemLink() {
		return ItemLink;
	}

	public void setItemLink(String itemLink) {
		ItemLink += itemLink;
	}

	public String getItemDescription() {
		return ItemDescription;
	}

	public void setItemDescription(String itemDescription) {
		ItemDescription += itemDescription;
	}

	public String getItemAuthor() {
		return ItemAuthor;
	}

	public void setItemAuthor(String itemAuthor) {
		ItemAuthor += itemAuthor;
	}



}
