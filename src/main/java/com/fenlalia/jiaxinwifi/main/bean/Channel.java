/*
 * Holds one RSS channel's title, link and description and its list of Item articles, and flattens
 * those items into title/time/link maps for list display. Every setter appends to the current
 * text, which starts as an empty string, rather than replacing it.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rss文章列表的频道，频道下面有N个文章列表
 */
public class Channel {
	/**
	 * Scratch reference for getAllItem; each loop pass assigns a new map, so earlier list entries
	 * stay distinct.
	 */
	HashMap<String, Object> map;
	private String ChannelTitle = ""; // 文章列表标题
	private String ChannelLink = ""; // 文章列表网址
	private String ChannelDescription = ""; // 文章列表描述

	public Channel() {
	}
	int count=0;
	// 文章列表
	private ArrayList<Item> newsList = new ArrayList<Item>();

	public int GetItemCount() {
		return newsList.size();
	}

	/**
	 * Items whose title is null, empty or whitespace-only are dropped; either way the list size
	 * after the attempt is returned.
	 */
	public int AddItem(Item item) {
		if (item.getItemTitle() != null && !item.getItemTitle().trim().equals(""))
		{
			
			newsList.add(item);
			count++;
		}
		return newsList.size();
	}

	public Item GetItem(int location) {
		return newsList.get(location);
	}

	public String getChannelTitle() {
		return ChannelTitle;
	}
	
	/**
	 * Returns the internal list itself, so a caller's changes affect this channel.
	 */
	public List<Item> getAll(){
		return newsList;
	}
	
	public List<HashMap<String, Object>> getAllItem(){
		ArrayList<HashMap<String, Object>> listItem=new ArrayList<HashMap<String, Object>>();
		int size=GetItemCount();
		for(int i=0;i<size;i++){
			map = new HashMap<String, Object>();
			map.put("title", newsList.get(i).getItemTitle());
			map.put("time", newsList.get(i).getItemTime());
			map.put("link", newsList.get(i).getItemLink());
			listItem.add(map);
		}
		return listItem;
	}
	
	public void setChannelTitle(String channelTitle) {
		// Appends, e.g. "Tech" then " News" leaves "Tech News".
		ChannelTitle += channelTitle;
	}

	public String getChannelLink() {
		return ChannelLink;
	}

	public void setChannelLink(String channelLink) {
		ChannelLink += channelLink;
	}

	public String getChannelDescription() {
		return ChannelDescription;
	}

	public void setChannelDescription(String channelDescription) {
		ChannelDescription += channelDescription;
	}
	
	
	
	
}
