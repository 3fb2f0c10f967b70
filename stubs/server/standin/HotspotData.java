package standin;

import android.database.sqlite.SQLiteDatabase;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The hotspot data service (/HotspSvc on hot.hotspot-service.example:8080, which MapConstants
 * names, and on hotspot-service.example, which the older SDK copy names): the offline data check
 * client/clientApp_findVersion.action?domain=1 (Chinese) or 2 (English), answering
 * {"msgCode":"000000","strDescript":..,"data":[{"domain","id","url"}]}, and the zip that url
 * names. The zip holds HotsList.db with the tables the app reads: HotspList (plain WGS-84
 * positions), HotspList_baidu (the same hotspots in BD-09, by the public GCJ-02 to BD-09 offset,
 * WGS-84 taken as GCJ-02 as the map stand-in does) and AdmDivPub (the cities, Level 4), holding
 * {@link #SPOTS}. The app counts the data as present only from 100 MiB, so the database is padded
 * to that size with a zero blob; its zip stays small. The database is written with Android's
 * SQLite once, at server start, so the data exists where that runs (under Robolectric, as the
 * tests and the start do). The zip is sent with Content-Length and honours Range; while a test
 * holds {@link #hold}, each download of it stops half-way until the latch is released.
 */
public class HotspotData {
	public static final String VERSION_PATH = "/HotspSvc/client/clientApp_findVersion.action";
	/** The zip, as the check's url names it (below /HotspSvc). */
	public static final String ZIP_URL = "/download/HotsList.zip";
	public static final long DB_MIN_SIZE = 100L * 1024 * 1024;

	/** One hotspot: its city (the AdmDivPub name) and its plain position. */
	public static class Spot {
		public final int id;
		public final String ssid, name, address, city;
		public final double lng, lat;

		Spot(int id, String row) {
			String[] f = row.split("\\|");
			this.id = id;
			this.city = f[0];
			this.ssid = f[1];
			this.name = f[2];
			this.address = f[3];
			this.lng = Double.parseDouble(f[4]);
			this.lat = Double.parseDouble(f[5]);
		}
	}

	/** The hotspots of the data: around Beijing and Shanghai. */
	public static final List<Spot> SPOTS = new ArrayList<>();
	static {
		String[] rows = {
			"北京市|CMCC-WEB|国贸商城|朝阳区建国门外大街1号|116.4597|39.9090",
			"北京市|ChinaNet|三里屯太古里|朝阳区三里屯路19号|116.4547|39.9334",
			"北京市|CMCC|北京站|东城区毛家湾胡同甲13号|116.4270|39.9030",
			"北京市|CMCC-WEB|王府井百货|东城区王府井大街255号|116.4106|39.9130",
			"北京市|ChinaUnicom|西单大悦城|西城区西单北大街131号|116.3735|39.9105",
			"北京市|CMCC|北京南站|丰台区永外大街车站路12号|116.3786|39.8652",
			"北京市|ChinaNet|中关村广场|海淀区中关村大街|116.3160|39.9840",
			"北京市|CMCC-WEB|北京西站|丰台区莲花池东路118号|116.3220|39.8950",
			"北京市|CMCC|望京SOHO|朝阳区阜通东大街1号|116.4810|39.9960",
			"北京市|ChinaNet|首都机场T3航站楼|顺义区首都机场|116.6140|40.0520",
			"北京市|CMCC-WEB|朝阳大悦城|朝阳区朝阳北路101号|116.5180|39.9240",
			"北京市|ChinaUnicom|蓝色港湾|朝阳区朝阳公园路6号|116.4770|39.9500",
			"北京市|CMCC|金融街购物中心|西城区金城坊街2号|116.3590|39.9160",
			"北京市|ChinaNet|五道口购物中心|海淀区成府路28号|116.3380|39.9920",
			"北京市|CMCC-EDU|北京大学图书馆|海淀区颐和园路5号|116.3100|39.9920",
			"北京市|CMCC-WEB|东直门来福士|东城区东直门南大街1号|116.4330|39.9410",
			"上海市|CMCC|虹桥火车站|闵行区申贵路1500号|121.3200|31.1940",
			"上海市|CMCC-WEB|人民广场|黄浦区人民大道120号|121.4750|31.2320",
			"上海市|ChinaNet|南京路步行街|黄浦区南京东路300号|121.4840|31.2380",
			"上海市|CMCC-WEB|外滩|黄浦区中山东一路|121.4900|31.2400",
			"上海市|ChinaUnicom|东方明珠|浦东新区世纪大道1号|121.4998|31.2397",
			"上海市|CMCC|正大广场|浦东新区陆家嘴西路168号|121.4960|31.2360",
			"上海市|ChinaNet|港汇恒隆广场|徐汇区虹桥路1号|121.4370|31.1950",
			"上海市|CMCC-WEB|久光百货|静安区南京西路1618号|121.4460|31.2230",
			"上海市|CMCC|上海火车站|静安区秣陵路303号|121.4550|31.2490",
			"上海市|ChinaNet|新天地|黄浦区太仓路181弄|121.4740|31.2190",
			"上海市|CMCC-WEB|五角场万达广场|杨浦区邯郸路600号|121.5140|31.3010",
			"上海市|CMCC-EDU|复旦大学图书馆|杨浦区邯郸路220号|121.5030|31.2980",
			"上海市|ChinaNet|浦东机场T2航站楼|浦东新区启航路900号|121.8050|31.1440",
			"上海市|CMCC|龙之梦购物中心|长宁区长宁路1018号|121.4170|31.2200",
			"上海市|ChinaUnicom|世纪公园|浦东新区锦绣路1001号|121.5510|31.2160",
			"上海市|CMCC-WEB|田子坊|黄浦区泰康路210弄|121.4660|31.2100" };
		for (String row : rows) {
			SPOTS.add(new Spot(SPOTS.size() + 1, row));
		}
	}

	/** The data version the check announces. */
	public volatile int version = 1;
	/** While false, no data is published: the check answers with an empty data field. */
	public volatile boolean published = true;
	/** The check's strDescript, which the app shows when it is not empty. */
	public volatile String descript = "";
	/** While set, a download of the zip stops half-way until the latch is counted down. */
	public volatile CountDownLatch hold;
	/** The Range header of every zip request ("" for none), oldest first. */
	public final List<String> ranges = new CopyOnWriteArrayList<>();

	private byte[] zip;

	HotspotData(StandInServer server) {
		try {
			zip = build();
		} catch (Throwable e) {
			System.err.println("hotspot data not built (it needs Android's SQLite, as under Robolectric): " + e);
		}
		server.route(VERSION_PATH, this::version);
		server.route("/HotspSvc" + ZIP_URL, this::download);
	}

	/** The zip as served. */
	public byte[] zip() {
		return zip;
	}

	private Reply version(Request r) {
		String domain = r.query.get("domain");
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("msgCode", "000000");
		out.put("strDescript", descript);
		if (zip != null && published && ("1".equals(domain) || "2".equals(domain))) {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("domain", Integer.parseInt(domain));
			data.put("id", version);
			data.put("url", ZIP_URL);
			out.put("data", List.of(data));
		} else {
			out.put("data", "");
		}
		return Reply.json(out);
	}

	private Reply download(Request r) {
		String range = r.header("Range");
		ranges.add(range == null ? "" : range);
		int length = zip.length;
		int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (start >= length) {
			Reply reply = Reply.of(416, "text/plain", new byte[0]);
			reply.headers.put("Content-Range", "bytes */" + length);
			return reply;
		}
		final byte[] body = Arrays.copyOfRange(zip, start, length);
		Reply reply = Reply.of(range == null ? 200 : 206, "application/zip", body);
		if (range != null) {
			reply.headers.put("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		reply.headers.put("Accept-Ranges", "bytes");
		reply.headers.put("Content-Length", String.valueOf(body.length));
		final int half = Math.max(0, length / 2 - start);
		final CountDownLatch held = hold;
		reply.writer = out -> {
			out.write(body, 0, half);
			out.flush();
			if (held != null && half > 0) {
				held.await(30, TimeUnit.SECONDS);
			}
			out.write(body, half, body.length - half);
		};
		return reply;
	}

	private static byte[] build() throws IOException {
		File dir = Files.createTempDirectory("hotspotdata").toFile();
		File file = new File(dir, "HotsList.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			db.execSQL("create table AdmDivPub (Id INTEGER, Level INTEGER, Name TEXT)");
			db.execSQL("create table HotspList (Id INTEGER, ssid TEXT, name TEXT, Lng REAL, Lat REAL, address TEXT,"
					+ " AdmDivIdOfCity INTEGER)");
			db.execSQL("create table HotspList_baidu (Id INTEGER, Lng REAL, Lat REAL)");
			db.execSQL("create table Padding (data BLOB)");
			List<String> cities = new ArrayList<>();
			for (Spot s : SPOTS) {
				if (!cities.contains(s.city)) {
					cities.add(s.city);
					db.execSQL("insert into AdmDivPub values (?, 4, ?)", new Object[] { cities.size(), s.city });
				}
				db.execSQL("insert into HotspList values (?, ?, ?, ?, ?, ?, ?)", new Object[] { s.id, s.ssid, s.name,
						s.lng, s.lat, s.address, cities.indexOf(s.city) + 1 });
				double[] bd = toBaidu(s.lng, s.lat);
				db.execSQL("insert into HotspList_baidu values (?, ?, ?)", new Object[] { s.id, bd[0], bd[1] });
			}
			db.execSQL("insert into Padding values (zeroblob(?))", new Object[] { DB_MIN_SIZE });
		} finally {
			db.close();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(file.getName()));
			Files.copy(file.toPath(), out);
		}
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		return bytes.toByteArray();
	}

	/** GCJ-02 to BD-09: {lng, lat}. */
	static double[] toBaidu(double lng, double lat) {
		double xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}
}
