package standin;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hotspot server's online nearby search (POST hot.hotspot-service.example:8080
 * /hotspots/hotspot_onlineSearch.action, MapConstants.API_HOTSPOTS_ONLINE_SEARCH). Form: locale,
 * l_lng/l_lat (the user's last position), s_lng/s_lat (the search point), distance (metres) and
 * coordinates. It answers with the hotspots it holds within that distance of the search point,
 * nearest first: {"MsgCode":"000000","msg":..,"rs":{"hotspotLists":[{id, ssid, name, address,
 * city, country, area, type, carrierlabel, distance (metres), lat, lng}]}}. Positions are kept
 * and given back in one system, whatever the request names (the location stand-in reports plain
 * positions too). Tests add hotspots with {@link #add} and read the searches received.
 */
public class HotspotSearch {
	/** One hotspot as the server keeps it. */
	public static class Hotspot {
		public int id;
		public String ssid, name, address, city, country, area = "", type = "1", carrierlabel;
		public double lat, lng;
	}

	public final List<Hotspot> hotspots = new CopyOnWriteArrayList<>();
	/** The form of every search received, oldest first. */
	public final List<Map<String, String>> searches = new CopyOnWriteArrayList<>();

	HotspotSearch(StandInServer server) {
		server.route("hot.hotspot-service.example/hotspots/hotspot_onlineSearch.action", this::search);
		add("CMCC-WEB", "王府井站", "北京市东城区王府井大街", "北京", 39.9150, 116.4110);
		add("ChinaNet", "东单站", "北京市东城区东单北大街", "北京", 39.9120, 116.4180);
		add("CMCC", "国贸站", "北京市朝阳区建国门外大街", "北京", 39.9090, 116.4590);
	}

	public Hotspot add(String ssid, String name, String address, String city, double lat, double lng) {
		Hotspot h = new Hotspot();
		h.id = hotspots.size() + 1;
		h.ssid = ssid;
		h.name = name;
		h.address = address;
		h.city = city;
		h.country = "中国";
		h.carrierlabel = ssid.startsWith("CMCC") ? "CMCC" : "";
		h.lat = lat;
		h.lng = lng;
		hotspots.add(h);
		return h;
	}

	private Reply search(Request r) {
		searches.add(new LinkedHashMap<>(r.form));
		double lat = Double.parseDouble(r.param("s_lat"));
		double lng = Double.parseDouble(r.param("s_lng"));
		double distance = Double.parseDouble(r.param("distance"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Hotspot h : hotspots) {
			double metres = metres(lat, lng, h.lat, h.lng);
			if (metres <= distance) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("id", h.id);
				o.put("ssid", h.ssid);
				o.put("name", h.name);
				o.put("address", h.address);
				o.put("city", h.city);
				o.put("country", h.country);
				o.put("area", h.area);
				o.put("type", h.type);
				o.put("carrierlabel", h.carrierlabel);
				o.put("distance", Math.round(metres * 10) / 10.0);
				o.put("lat", h.lat);
				o.put("lng", h.lng);
				found.add(o);
			}
		}
		found.sort(Comparator.comparingDouble(o -> (Double) o.get("distance")));
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("MsgCode", "000000");
		out.put("msg", found.size() + " hotspots within " + distance + " m");
		out.put("rs", Map.of("hotspotLists", found));
		return Reply.json(out);
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
