/*
 * Reads hotspot records and city lists from a prebuilt SQLite file whose path is set at
 * construction, through one connection held in a static field that all instances share. Each query
 * method first calls getDBInstance, which checks that the file exists and opens the connection if
 * it is null or closed. The method then runs its SQL, maps cursor rows into Hotspot or MajorCity
 * beans and closes the cursor. Proximity queries filter by a square box around the current
 * position, compute each row's distance with Tools.getDistatce and, for lists, sort by ascending
 * distance through sortList. closeDb releases the shared connection, and the next query reopens
 * it.
 */
package com.prinevex.wifi.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.prinevex.wifi.base.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDBHelper extends SQLiteOpenHelper {
	/**
	 * Static, so each new instance replaces the file path used by all instances.
	 */
	private static String path;
	/**
	 * City table read by the city queries, fixed at construction to the _cn or _en variant.
	 */
	private String cityTableName;
	/**
	 * Single connection shared by all instances, opened lazily by getDBInstance and cleared by
	 * closeDb.
	 */
	private static SQLiteDatabase mDb;

	/**
	 * dataPath is joined to tbName with no separator, so it must end with one, e.g. "/data/dir/" +
	 * "wifi.db". The queries do not go through SQLiteOpenHelper's own database; they use the file
	 * at path, opened directly.
	 */
	public BaseDBHelper(Context context,String dataPath, String tbName) {
		super(context, tbName, null, 1);
		this.path = dataPath + tbName;
		boolean isZh = CommonUtils.isZh(context);
		// When CommonUtils.isZh returns true the city queries read tb_MajorCity_cn, otherwise
		// tb_MajorCity_en.
		if(isZh){
			this.cityTableName="tb_MajorCity_cn";
		}else{
			this.cityTableName="tb_MajorCity_en";
		}
		Log.i("==", "path===" + dataPath);

	}

	/**
	 * Nothing is created here because the queries expect their tables to exist already in the file
	 * at path.
	 */
	public void onCreate(SQLiteDatabase arg0) {
		// DO nothing
	}

	public void onUpgrade(SQLiteDatabase arg0, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the hotspots in the box keyed by id. A HashMap keeps no order and a later row with
	 * the same id replaces an earlier one; sortMap can order the entries by distance. A missing
	 * file throws FileNotFoundException before the query runs, while exceptions inside the query
	 * are printed and the rows read so far are returned.
	 */
	public Map<Integer, Hotspot> queryHotspotsMap(Double latCurrnet,
			Double lngCurrnet, Float range, String address) throws FileNotFoundException {
		Cursor c = null;
		Map<Integer, Hotspot> map = new HashMap<Integer, Hotspot>();
		// Half-width of the box in the same units as lat and lng. For example, range 50 gives 0.5,
		// so around 30.0,120.0 the query keeps lat 29.5 to 30.5 and lng 119.5 to 120.5.
		Float ldistance = range / 100;
		getDBInstance(path);
		try {
			String sql = "select id,ssid,lng,lat,address from tb_Hotspot where  lat<= (?+?) and lat>= (?-?) and lng<=(?+?) and lng>=(?-?)";
			// Values follow the placeholder order, with the centre and then the half-width for
			// each bound; SQLite converts these text values to numbers for the + and - operators.
			String[] args = new String[] { latCurrnet.toString(),
					ldistance.toString(), latCurrnet.toString(),
					ldistance.toString(), lngCurrnet.toString(),
					ldistance.toString(), lngCurrnet.toString(),
					ldistance.toString() };
			// A null or blank address adds no filter. Otherwise the address is wrapped in % so it
			// matches anywhere in the column, e.g. "Park" becomes "%Park%". The args array is
			// rebuilt because the extra placeholder needs a ninth value.
			if (address != null && !address.trim().equals("")) {
				sql = sql + "and address like ?";
				args = new String[] { latCurrnet.toString(),
						ldistance.toString(), latCurrnet.toString(),
						ldistance.toString(), lngCurrnet.toString(),
						ldistance.toString(), lngCurrnet.toString(),
						ldistance.toString(), "%" + address + "%" };
			}
			c = mDb.rawQuery(sql, args);
			Hotspot hs;
			Integer id;
			double lngDB;
			double latDB;
			while (c.moveToNext()) {
				hs = new Hotspot();
				id = c.getInt(0);
				hs.setId(id);
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				lngDB = c.getDouble(2);
				latDB = c.getDouble(3);
				hs.setLng(lngDB);
				hs.setLat(latDB);
				// Arguments go as current latitude, row latitude, current longitude, row
				// longitude; the stored value is what sorting orders by.
				hs.setDistance(Tools.getDistatce(latCurrnet, latDB, lngCurrnet,
						lngDB));
				hs.setAddress(c.getString(4));
				map.put(id, hs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * Same box and address filter as queryHotspotsMap, but returns a list sorted by ascending
	 * distance.
	 */
	public List<Hotspot> queryHotspotsList(Double latCurrnet,
			Double lngCurrnet, Float distance, String address) throws FileNotFoundException {
		Cursor c = null;
		List<Hotspot> list = new ArrayList<Hotspot>();
		Float ldistance = distance / 100;
		getDBInstance(path);
		try {
			String sql = "select id,ssid,lng,lat,address from tb_Hotspot where  lat<= (?+?) and lat>= (?-?) and lng<=(?+?) and lng>=(?-?)";
			String[] args = new String[] { latCurrnet.toString(),
					ldistance.toString(), latCurrnet.toString(),
					ldistance.toString(), lngCurrnet.toString(),
					ldistance.toString(), lngCurrnet.toString(),
					ldistance.toString() };
			if (address != null && !address.trim().equals("")) {
				sql = sql + "and address like ?";
				args = new String[] { latCurrnet.toString(),
						ldistance.toString(), latCurrnet.toString(),
						ldistance.toString(), lngCurrnet.toString(),
						ldistance.toString(), lngCurrnet.toString(),
						ldistance.toString(), "%" + address + "%" };
			}
			c = mDb.rawQuery(sql, args);
			Hotspot hs;
			Integer id;
			double lngDB;
			double latDB;
			while (c.moveToNext()) {
				hs = new Hotspot();
				id = c.getInt(0);
				hs.setId(id);
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				lngDB = c.getDouble(2);
				latDB = c.getDouble(3);
				hs.setLng(lngDB);
				hs.setLat(latDB);
				hs.setDistance(Tools.getDistatce(latCurrnet, latDB, lngCurrnet,
						lngDB));
				hs.setAddress(c.getString(4));
				list.add(hs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Sorting runs after the cursor is closed, so a list only partly filled before an
		// exception is still sorted.
		sortList(list);
		return list;
	}

	/**
	 * 通过sql查询
	 * @param latCurrnet
	 * @param lngCurrnet
	 * @param sql
	 * @return
	 * @throws FileNotFoundException
	 */
	public List<Hotspot> queryBySQL(Double latCurrnet,Double lngCurrnet, String sql)
			throws FileNotFoundException {
		// The caller's SQL runs without bind arguments. It must return id, ssid, lng, lat and
		// address in that column order, because rows are read by index and a distance is computed
		// from columns 2 and 3.
		Cursor c = null;
		List<Hotspot> list = new ArrayList<Hotspot>();
		getDBInstance(path);
		try {
			c = mDb.rawQuery(sql, null);
			Hotspot hs;
			Integer id;
			double lngDB;
			double latDB;
			while (c.moveToNext()) {
				hs = new Hotspot();
				id = c.getInt(0);
				hs.setId(id);
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				lngDB = c.getDouble(2);
				latDB = c.getDouble(3);
				hs.setLng(lngDB);
				hs.setLat(latDB);
				hs.setDistance(Tools.getDistatce(latCurrnet, latDB, lngCurrnet,
						lngDB));
				hs.setAddress(c.getString(4));
				list.add(hs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		sortList(list);
		return list;
	}
	
	/**
	 * 通过id查询hotspot
	 */
	public Hotspot queryHotspotById(Integer id, Double latCurrnet,
			Double lngCurrnet) throws FileNotFoundException {
		// Stays null when no row has this id; only the first matching row is read, because the
		// loop ends at break.
		Cursor c = null;
		Hotspot hs = null;
		getDBInstance(path);
		try {
			// Reads the detail columns carrier through type in addition to the fields the box
			// queries load.
			c = mDb.rawQuery(
					"select id,ssid,lng,lat,carrier,country,province,city,name,address,type from tb_Hotspot where id=?",
					new String[] { id.toString() });
			double lng;
			double lat;
			while (c.moveToNext()) {
				hs = new Hotspot();
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				lng = c.getDouble(2);
				lat = c.getDouble(3);
				hs.setLng(lng);
				hs.setLat(lat);
				hs.setDistance(Tools.getDistatce(latCurrnet, lat, lngCurrnet,
						lng));
				hs.setCarrier(c.getString(4));
				hs.setCountry(c.getString(5));
				hs.setProvince(c.getString(6));
				hs.setCity(c.getString(7));
				hs.setName(c.getString(8));
				hs.setAddress(c.getString(9));
				hs.setType(c.getString(10));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return hs;
	}

	/**
	 * Prefix search on city name or pinyin, ordered by pinyin, returned as Hotspot beans without
	 * pinyin. An empty s becomes "%" and matches every row whose city or pinyin is non-null.
	 */
	public List<Hotspot> queryMajorCity(String s) throws FileNotFoundException {
		getDBInstance(path);
		Cursor c = null;
		List<Hotspot> list = new ArrayList<Hotspot>();
		try {
			c = mDb.rawQuery(
					"select id,country,city,lng,lat from "+this.cityTableName+" where city like ? or city_pinyin like ?  order by city_pinyin",
							new String[] { s + "%", s + "%" });
			while (c.moveToNext()) {
				Hotspot hs = new Hotspot();
				hs.setId(c.getInt(0));
				hs.setCountry(c.getString(1));
				hs.setCity(c.getString(2));
				hs.setLng(c.getDouble(3));
				hs.setLat(c.getDouble(4));
				list.add(hs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	/**
	 * 获取国家列表
	 * @return
	 * @throws FileNotFoundException
	 */
	public List<MajorCity> queryCountries() throws FileNotFoundException {
		getDBInstance(this.path);
		Cursor c = null;
		List<MajorCity> list = new ArrayList<MajorCity>();
		try {
			// Each distinct country yields one MajorCity with only its country set; the empty
			// array binds no arguments.
			c = mDb.rawQuery(
					"select distinct(country) from "+this.cityTableName,
							new String[] {});
			while (c.moveToNext()) {
				MajorCity mc = new MajorCity();
				mc.setCountry((c.getString(0)));
				list.add(mc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	/**
	 * 根据国家名称获取城市列表
	 * @param countryName
	 * @return
	 * @throws FileNotFoundException
	 */
	public List<MajorCity> queryCitiesByCountryName(String countryName) throws FileNotFoundException {
		getDBInstance(path);
		Cursor c = null;
		List<MajorCity> list = new ArrayList<MajorCity>();
		try {
			// Exact match on country, ordered by pinyin; an unknown country gives an empty list.
			c = mDb.rawQuery(
					"select id,country,city,lng,lat,city_pinyin from "+ this.cityTableName+" where country= ?  order by city_pinyin",
							new String[] { countryName });
			while (c.moveToNext()) {
				MajorCity mc = new MajorCity();
				mc.setId(c.getInt(0));
				mc.setCountry(c.getString(1));
				mc.setCityName(c.getString(2));
				mc.setLongitude(c.getDouble(3));
				mc.setLatitude(c.getDouble(4));
				mc.setCityPinyin(c.getString(5));
				list.add(mc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	/**
	 * 根据城市名称查询城市信息
	 * @param cityName
	 * @return
	 * @throws FileNotFoundException
	 */
	public List<MajorCity> queryCityInfoByCityName(String cityName) throws FileNotFoundException {
		getDBInstance(path);
		Cursor c = null;
		List<MajorCity> list = new ArrayList<MajorCity>();
		try {
			// Exact match on city name, so a list with more than one entry comes back when several
			// rows share that name.
			c = mDb.rawQuery(
					"select id,country,city,lng,lat,city_pinyin from "+ this.cityTableName+" where city= ? ",
							new String[] { cityName});
			while (c.moveToNext()) {
				MajorCity mc = new MajorCity();
				mc.setId(c.getInt(0));
				mc.setCountry(c.getString(1));
				mc.setCityName(c.getString(2));
				mc.setLongitude(c.getDouble(3));
				mc.setLatitude(c.getDouble(4));
				mc.setCityPinyin(c.getString(5));
				list.add(mc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	/**
	 * 获取城市下的hotspot
	 * @param s
	 * @return
	 * @throws FileNotFoundException
	 */
	public List<Hotspot> queryHotspotByCity(String s) throws FileNotFoundException {
		getDBInstance(path);
		Cursor c = null;
		List<Hotspot> list = new ArrayList<Hotspot>();
		try {
			// Prefix match on the city column of tb_Hotspot. No distance is computed and the list
			// is returned in database order.
			c = mDb.rawQuery(
					"select id,ssid,lng,lat,carrier,city,address from tb_Hotspot where city like ? ",
							new String[] { s + "%"});
			while (c.moveToNext()) {
				Hotspot hs = new Hotspot();
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				hs.setLng(c.getDouble(2));
				hs.setLat(c.getDouble(3));
				hs.setCarrier(c.getString(4));
				hs.setCity(c.getString(5));
				hs.setAddress(c.getString(6));
				list.add(hs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}
	
	/**
	 * Same search as queryMajorCity, but it builds MajorCity beans and also loads city_pinyin.
	 */
	public List<MajorCity> queryMajorCities(String s) throws FileNotFoundException {
		getDBInstance(path);
		Cursor c = null;
		List<MajorCity> list = new ArrayList<MajorCity>();
		try {
			c = mDb.rawQuery(
					"select id,country,city,lng,lat,city_pinyin from "+this.cityTableName+" where city like ? or city_pinyin like ?  order by city_pinyin",
							new String[] { s + "%", s + "%" });
			while (c.moveToNext()) {
				MajorCity mc = new MajorCity();
				// id,country,city,lng,lat,city_pinyin
				mc.setId(c.getInt(0));
				mc.setCountry(c.getString(1));
				mc.setCityName(c.getString(2));
				mc.setLongitude(c.getDouble(3));
				mc.setLatitude(c.getDouble(4));
				mc.setCityPinyin(c.getString(5));
				list.add(mc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * Inserts each hotspot as a row of the localized city table. If the database file is missing,
	 * the error is printed and nothing is inserted. Errors from execSQL are not caught here and
	 * reach the caller. A null or empty list does nothing, and each insert runs on its own with no
	 * surrounding transaction.
	 */
	public void addMajorCitys(List<Hotspot> list) {
		try {
			getDBInstance(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if (list != null && list.size() > 0) {
			for (Hotspot hs : list) {
				mDb.execSQL(
						"insert into "+this.cityTableName+" (country,city,lng,lat,city_pinyin) values(?,?,?,?,?)",
						new Object[] { hs.getCountry(), hs.getCity(),hs.getLng(),hs.getLat(),hs.getPinYin() });
			}
		}
	}
	
	/**
	 * Same lookup as the other queryHotspotById, but it stores the caller's distance instead of
	 * computing one, so distance must not be null.
	 */
	public Hotspot queryHotspotById(Integer id, Float distance)
			throws FileNotFoundException {
		Cursor c = null;
		Hotspot hs = null;
		getDBInstance(path);
		try {
			c = mDb.rawQuery(
					"select id,ssid,lng,lat,carrier,country,province,city,name,address,type from tb_Hotspot where id=?",
					new String[] { id.toString() });

			while (c.moveToNext()) {
				hs = new Hotspot();
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				double lng = c.getDouble(2);
				double lat = c.getDouble(3);
				hs.setLng(lng);
				hs.setLat(lat);
				hs.setDistance(distance.floatValue());
				hs.setCarrier(c.getString(4));
				hs.setCountry(c.getString(5));
				hs.setProvince(c.getString(6));
				hs.setCity(c.getString(7));
				hs.setName(c.getString(8));
				hs.setAddress(c.getString(9));
				hs.setType(c.getString(10));
				break;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Static, so it closes the connection for every instance. mDb is set to null even if the
	 * database was already closed, which makes the next getDBInstance call open a fresh
	 * connection.
	 */
	public static void closeDb() {
		try {
			if (mDb != null && mDb.isOpen()) {
				mDb.close();
			}
			mDb = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SQLiteDatabase getDBInstance(String name)
			throws FileNotFoundException {
		// name is the full file path. The existence check runs before opening, so a missing file
		// is reported as FileNotFoundException instead of being created as an empty database.
		File dbFile = new File(name);
		Log.e("SQL", name);
		if (!dbFile.exists()) {
			throw new FileNotFoundException();
		}

		// Reuses any open connection whatever name is passed, so a new path only takes effect
		// after closeDb.
		if (mDb == null || !mDb.isOpen()) {
			mDb = SQLiteDatabase.openOrCreateDatabase(name, null);
		}

		return mDb;
	}

	/* Map 排序 */
	public List sortMap(Map maps) {
		Map sortedMap = new HashMap();
		// Copies the entries into a list and sorts it by each Hotspot's distance, ascending. The
		// returned list holds Map.Entry objects rather than hotspots, and the map itself is left
		// unchanged. Entries must be Integer to Hotspot, or the casts in compare throw
		// ClassCastException.
		List infosIds = new ArrayList(maps.entrySet());
		Collections.sort(infosIds, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map.Entry<Integer, Hotspot> info1 = (Map.Entry<Integer, Hotspot>) o1;
				Map.Entry<Integer, Hotspot> info2 = (Map.Entry<Integer, Hotspot>) o2;
				return (info1.getValue().getDistance())
						.compareTo(info2.getValue().getDistance());
			}
		});
		return infosIds;
	}

	/**
	 * Sorts in place by ascending distance using the compareTo of the value from getDistance.
	 * Every caller in this class sets a distance on each element first.
	 */
	private void sortList(List list) {
		Collections.sort(list, new Comparator<Hotspot>() {
			@Override
			public int compare(Hotspot o1, Hotspot o2) {

				return o1.getDistance().compareTo(
						o2.getDistance());
			}
		});

	}
	
	/**
	 * Takes longitude before latitude, unlike the other proximity queries. It reads the HotspList
	 * table, whose extra name column shifts the indices: lng is at 3, lat at 4 and address at 5.
	 * The distance / 100 box, the address filter and the sorting work as in queryHotspotsList.
	 */
	public List<Hotspot> queryHotspotsByLatLngDis(Double lng,
			Double lat, float distance,String address) throws FileNotFoundException {
		Cursor c = null;
		Hotspot hs;
		List<Hotspot> list = new ArrayList<Hotspot>();
		Double latCurrnet = lat;
		Double lngCurrnet = lng;
		Float ldistance = distance / 100;
		getDBInstance(path);
		try {
			String sql = "select Id,ssid,name,Lng,Lat,address from HotspList where  Lat<= (?+?) and Lat>= (?-?) and Lng<=(?+?) and Lng>=(?-?)";
			String[] args = new String[] { latCurrnet.toString(),
					ldistance.toString(), latCurrnet.toString(),
					ldistance.toString(), lngCurrnet.toString(),
					ldistance.toString(), lngCurrnet.toString(),
					ldistance.toString() };
			if (address != null && !address.trim().equals("")) {
				sql = sql + "and address like ?";
				args = new String[] { latCurrnet.toString(),
						ldistance.toString(), latCurrnet.toString(),
						ldistance.toString(), lngCurrnet.toString(),
						ldistance.toString(), lngCurrnet.toString(),
						ldistance.toString(), "%" + address + "%" };
			}
			c = mDb.rawQuery(sql, args);
			Integer id;
			double lngDB;
			double latDB;
			while (c.moveToNext()) {
				hs = new Hotspot();
				id = c.getInt(0);
				hs.setId(id);
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				hs.setName(c.getString(2));
				lngDB = c.getDouble(3);
				latDB = c.getDouble(4);
				hs.setLng(lngDB);
				hs.setLat(latDB);
				hs.setDistance(Tools.getDistatce(latCurrnet, latDB, lngCurrnet,
						lngDB));
				hs.setAddress(c.getString(5));
				list.add(hs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		sortList(list);
		return list;
	}
	

}
