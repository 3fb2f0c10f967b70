/*
 * Downloads an RSS document over HTTP and reads it as a stream of XML pull events, building one
 * Message from each item start tag to its end tag and filling it from the title, link, description
 * and pubDate tags inside. The message being built is the only state; it is null outside an item,
 * which is how the channel's own title and link are skipped. Each call fetches the URL again and
 * returns a new list.
 */
package com.fenlalia.jiaxinwifi.main.utils;

import android.util.Xml;

import com.fenlalia.jiaxinwifi.main.bean.FeedParser;
import com.fenlalia.jiaxinwifi.main.bean.Message;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * RSS 2.0 解析：下载 feedUrl，每个 channel/item 的 title、link、description、pubDate 成为一条 Message。
 * 下载或解析失败时抛出 RuntimeException
 */
public class XmlPullFeedParser implements FeedParser {
	private final String feedUrl;

	public XmlPullFeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	@Override
	public List<Message> parse() {
		List<Message> messages = new ArrayList<Message>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(feedUrl).openConnection();
			// Ten seconds each for connecting and for reading; a timeout surfaces as the
			// RuntimeException thrown below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(feedUrl + " " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take it from the XML declaration.
			parser.setInput(in, null);
			Message message = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if (name.equalsIgnoreCase("item")) {
						message = new Message();
					} else if (message != null && name.equalsIgnoreCase("title")) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the loop's next() moves past it.
						message.setItemTitle(parser.nextText().trim());
					} else if (message != null && name.equalsIgnoreCase("link")) {
						message.setItemLink(parser.nextText().trim());
					} else if (message != null && name.equalsIgnoreCase("description")) {
						message.setItemDescription(parser.nextText().trim());
					} else if (message != null && name.equalsIgnoreCase("pubDate")) {
						message.setItemTime(parser.nextText().trim());
					}
				} else if (event == XmlPullParser.END_TAG && name.equalsIgnoreCase("item") && message != null) {
					messages.add(message);
					message = null;
				}
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return messages;
	}
}
