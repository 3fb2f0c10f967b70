/*
 * parse() takes no arguments, so each implementation supplies its own input and returns Message
 * objects.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import java.util.List;

public interface FeedParser {
	public List<Message> parse();

}
