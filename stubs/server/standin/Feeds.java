package standin;

import standin.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The two RSS 2.0 news feeds the app reads (RssUtils: news.qq.com, port 80), written from the items
 * held here, newest first; each item's link is a page served here too. Starts with 12 items per feed
 * (the app stores a feed only when it has more than 10). While {@link #down} is set both feeds
 * answer 503.
 */
public class Feeds {
	public static final String HOST = "news.qq.com";
	public static final String GN = "/newsgn/rss_newsgn.xml", GW = "/newsgj/rss_newswj.xml";

	/** One news item. */
	public static class Item {
		public final String title, link, description;
		public final Date date = new Date();

		Item(String title, String link, String description) {
			this.title = title;
			this.link = link;
			this.description = description;
		}
	}

	public final List<Item> gn = new CopyOnWriteArrayList<>(), gw = new CopyOnWriteArrayList<>();
	public volatile boolean down;

	private final StandInServer server;
	private final AtomicInteger nextId = new AtomicInteger();

	Feeds(StandInServer server) {
		this.server = server;
		server.route(HOST + GN, r -> feed("国内新闻", gn));
		server.route(HOST + GW, r -> feed("国际新闻", gw));
		for (int i = 1; i <= 12; i++) {
			add(gn, "国内要闻第" + i + "条", "国内新闻摘要 " + i);
			add(gw, "国际要闻第" + i + "条", "国际新闻摘要 " + i);
		}
	}

	/** Adds an item to a feed (gn or gw) with a page of its own. */
	public Item add(List<Item> feed, String title, String description) {
		String path = "/a/" + nextId.incrementAndGet() + ".htm";
		Item item = new Item(title, "http://" + HOST + path, description);
		server.route(HOST + path, r -> Reply.text("text/html;charset=UTF-8", "<html><head><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(description) + "</p></body></html>"));
		feed.add(item);
		return item;
	}

	private Reply feed(String name, List<Item> feed) {
		if (down) {
			return Reply.of(503, "text/plain", new byte[0]);
		}
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
				.append(name).append("</title><link>http://").append(HOST).append("/</link><description>")
				.append(name).append("</description>\n");
		List<Item> items = new ArrayList<>(feed);
		Collections.reverse(items);
		for (Item it : items) {
			xml.append("<item><title>").append(esc(it.title)).append("</title><link>").append(esc(it.link))
					.append("</link><description>").append(esc(it.description)).append("</description><pubDate>")
					.append(rfc822.format(it.date)).append("</pubDate></item>\n");
		}
		return Reply.text("application/rss+xml;charset=UTF-8", xml.append("</channel></rss>\n").toString());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
