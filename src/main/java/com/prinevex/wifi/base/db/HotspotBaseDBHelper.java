/*
 * Reads hotspot and major-city rows from an existing SQLite file into Hotspot and MajorCity beans,
 * and can insert city rows. Every method first calls getDBInstance, which checks that the file at
 * the static path exists and then opens or reuses the static connection mDb, so all instances
 * share one connection until closeDb closes it. The nearby queries select a square
 * latitude/longitude box around a point and compute each row's distance with Tools.getDistatce;
 * the List-returning ones then sort ascending by that distance with sortList. Query errors are
 * printed and swallowed, so callers get whatever rows were read before the failure, possibly none.
 */
package com.prinevex.wifi.base.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.prinevex.wifi.base.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends SQLiteOpenHelper, but onCreate and onUpgrade do nothing, and every method here reads the
 * file directly through getDBInstance rather than through the helper's own open methods.
 */
public class HotspotBaseDBHelper extends SQLiteOpenHelper {
	/**
	 * Static, so each construction overwrites it for every instance; queries always use the full
	 * path from the most recent constructor call.
	 */
	private static String path;
	private Context mContext;
	/**
	 * Shared by all instances; getDBInstance opens it lazily, and closeDb closes it and sets it
	 * back to null.
	 */
	private static SQLiteDatabase mDb;
	public HotspotBaseDBHelper(Context context,String dbPath,String dbName) {
		super(context, dbName, null, 1);
		// The full path is dbPath concatenated with dbName, so dbPath must end with a separator,
		// e.g. "/sdcard/db/" + "hotspot.db".
		this.path = dbPath + dbName;
		Log.i("==", "path===" + dbPath);
		mContext = context;
	}



	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	/**
	 * Returns hotspots inside the box, keyed by id; being a HashMap it has no order, and sortMap
	 * can turn it into an ascending-distance list of entries.
	 */
	public Map<Integer, Hotspot> queryHotspotsMap(Double latCurrnet,
			Double lngCurrnet, Float distance, String address) throws FileNotFoundException {
		Map<Integer, Hotspot> map = new HashMap();
		// The box half-width is in the same units as the lat and lng columns: distance 2 gives
		// 0.02, so lat 30.0 selects rows with lat from 29.98 to 30.02.
		Float ldistance = distance / 100;
		Cursor c = null;

		SQLiteDatabase db  = this.getDBInstance(path);
		try {
			// The arguments are bound as text, but SQLite converts text operands of + and - to
			// numbers, so "30.0"+"0.02" evaluates to 30.02 before the comparison.
			String sql = "select id,ssid,lng,lat,address from tb_Hotspot where  lat<= (?+?) and lat>= (?-?) and lng<=(?+?) and lng>=(?-?)";
			String[] args = new String[] { latCurrnet.toString(),ldistance.toString(),
					latCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString() };
			// A blank or whitespace-only address adds no filter. Otherwise a ninth argument is
			// appended and matches the address anywhere inside the column, e.g. "Road" matches
			// "North Road 5".
			if (address != null && !address.trim().equals("")) {
				sql += "and address like ?";
				args = new String[] { latCurrnet.toString(),ldistance.toString(),
						latCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						"%" + address + "%" };
			}
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				Hotspot hp = new Hotspot();
				Integer i = c.getInt(0);
				hp.setId(i);
				hp.setId(c.getInt(0));
				hp.setSsid(c.getString(1));
				double lng = c.getDouble(2);
				double lat = c.getDouble(3);
				hp.setLng(lng);
				hp.setLat(lat);
				hp.setDistance(Tools.getDistatce(latCurrnet, lat, lngCurrnet,
						lng));
				hp.setAddress(c.getString(4));
				// If two rows share an id, the later row replaces the earlier one in the map.
				map.put(i, hp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}

		return map;
	}
	/**
	 * Same box query and address filter as queryHotspotsMap, but every row is kept in a list.
	 */
	public List<Hotspot> queryHotspotsList(Double latCurrnet,
			Double lngCurrnet, Float distance, String address) throws FileNotFoundException {
		List<Hotspot> list = new ArrayList<Hotspot>();
		Float ldistance = distance / 100;
		Cursor c = null;
		SQLiteDatabase db  = this.getDBInstance(path);
		try {
			String sql = "select id,ssid,lng,lat,address from tb_Hotspot where  lat<= (?+?) and lat>= (?-?) and lng<=(?+?) and lng>=(?-?)";
			String[] args = new String[] { latCurrnet.toString(),ldistance.toString(),
					latCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString() };
			if (address != null && !address.trim().equals("")) {
				sql += "and address like ?";
				args = new String[] { latCurrnet.toString(),ldistance.toString(),
						latCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						"%" + address + "%" };
			}
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				Hotspot hp = new Hotspot();
				Integer i = c.getInt(0);
				hp.setId(i);
				hp.setId(c.getInt(0));
				hp.setSsid(c.getString(1));
				double lng = c.getDouble(2);
				double lat = c.getDouble(3);
				hp.setLng(lng);
				hp.setLat(lat);
				hp.setDistance(Tools.getDistatce(latCurrnet, lat, lngCurrnet,
						lng));
				hp.setAddress(c.getString(4));
				list.add(hp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		// Sorts the list nearest first, using the distance set on each row above.
		sortList(list);
		return list;
	}
	
	/**
	 * The caller's SQL must return at least five columns in the order id, ssid, lng, lat, address;
	 * the given coordinates are used only to compute each row's distance.
	 */
	public List<Hotspot> queryBySQL(Double latCurrnet,
			Double lngCurrnet, String sql) throws FileNotFoundException {
		List<Hotspot> list = new ArrayList<Hotspot>();
		Cursor c = null;
		SQLiteDatabase db  = this.getDBInstance(path);
		try {
			// Runs with no bound arguments, so any values must already be written into the SQL
			// text.
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				Hotspot hp = new Hotspot();
				Integer i = c.getInt(0);
				hp.setId(i);
				hp.setId(c.getInt(0));
				hp.setSsid(c.getString(1));
				double lng = c.getDouble(2);
				double lat = c.getDouble(3);
				hp.setLng(lng);
				hp.setLat(lat);
				hp.setDistance(Tools.getDistatce(latCurrnet, lat, lngCurrnet,
						lng));
				hp.setAddress(c.getString(4));
				list.add(hp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		sortList(list);
		return list;
	}

	
	
	/**
	 * Returns null when no row has this id or the query fails; the distance is computed from the
	 * given point.
	 */
	public Hotspot queryHotspotById(Integer id,Double latCurrnet,Double lngCurrnet) throws FileNotFoundException {
		Hotspot hp = null;
		Cursor c = null;
		SQLiteDatabase db  = this.getDBInstance(path);

		try {
			c = db.rawQuery("select id,ssid,lng,lat,carrier,country,province,city,name,address,type from tb_Hotspot where id=?",
					new String[] { id.toString() });

			while (c.moveToNext()) {
				
				hp = new Hotspot();
				hp.setId(c.getInt(0));
				hp.setSsid(c.getString(1));
				double lng = c.getDouble(2);
				double lat = c.getDouble(3);
				hp.setLng(lng);
				hp.setLat(lat);
				hp.setDistance(Tools.getDistatce(latCurrnet, lat, lngCurrnet,lng));
				hp.setCarrier(c.getString(4));
				hp.setCountry(c.getString(5));
				hp.setProvince(c.getString(6));
				hp.setCity(c.getString(7));
				hp.setName(c.getString(8));
				hp.setAddress(c.getString(9));
				hp.setType(c.getString(10));
				
				// Only the first matching row is used.
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return hp;
	}
	
	/**
	 * Returns cities as Hotspot objects with only id, country, city, lng and lat set.
	 */
	public List<Hotspot> queryMajorCity(String cityName) throws FileNotFoundException {
		SQLiteDatabase db  = this.getDBInstance(path);
		List<Hotspot> list = new ArrayList<Hotspot>();
		Cursor c = null;
		try {
			// Prefix match on either the city name or its pinyin, so "Bei" matches "Beijing";
			// results are ordered by pinyin.
			c = db.rawQuery(
					"select id,country,city,lng,lat from tb_MajorCity where city like ? or city_pinyin like ?  order by city_pinyin",
					new String[] { cityName + "%", cityName + "%" });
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
	 * Inserts one row per element, each with its own execSQL and no surrounding transaction, so a
	 * failure partway through leaves the earlier rows inserted. A null or empty list inserts
	 * nothing.
	 */
	public void addMajorCitys(List<Hotspot> list){
		try {
			// Called for its side effect of opening mDb, which the loop below uses directly; if
			// the file is missing, nothing is inserted.
			this.getDBInstance(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if(list != null && list.size() > 0){
			for(Hotspot hs : list){
				mDb.execSQL("insert into tb_MajorCity (country,city,lng,lat,city_pinyin) values(?,?,?,?,?)",new Object[]{hs.getCountry(),hs.getCity(),hs.getLng(),hs.getLat(),hs.getPinYin()});
			}
		}
	}
	
	
	
	/**
	 * Unlike the other overload, this stores the caller's distance unchanged instead of computing
	 * one.
	 */
	public Hotspot queryHotspotById(Integer id, Float distance) throws FileNotFoundException {
		Hotspot hs = null;
		SQLiteDatabase db = this.getDBInstance(path);
		try {
			Cursor c = db.rawQuery("select id,ssid,lng,lat,carrier,country,province,city,name,address,type from tb_Hotspot where id=?", new String[]{id.toString()});
			if (c.moveToNext()) {
				hs = new Hotspot();
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				double lng = c.getDouble(2);
				double lat = c.getDouble(3);
				hs.setLng(lng);
				hs.setLat(lat); 
				hs.setDistance(distance);
				hs.setCarrier(c.getString(4));
				hs.setCountry(c.getString(5));
				hs.setProvince(c.getString(6));
				hs.setCity(c.getString(7));
				hs.setName(c.getString(8));
				hs.setAddress(c.getString(9));
				hs.setType(c.getString(10));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hs;
	}
	
	/**
	 * Static, so it closes the connection shared by all instances; the next query reopens it
	 * through getDBInstance.
	 */
	public static void closeDb(){
		try {
			if(mDb != null && mDb.isOpen()){
				mDb.close();
			}	
			// Resets mDb even when it was already closed, so getDBInstance always opens a fresh
			// connection next time.
			mDb = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Throws FileNotFoundException before opening anything if the file is absent, so a missing
	 * database surfaces as that exception instead of a new empty file.
	 */
	private SQLiteDatabase getDBInstance(String path) throws FileNotFoundException{
		File dbFile = new File(path);
		if(!dbFile.exists()){
			throw new FileNotFoundException();
		}
		// Reopens the connection when it was never opened or has been closed, and otherwise reuses
		// it.
		if(mDb == null || !mDb.isOpen()){
			mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
		}
		
		return mDb;
	}
	
	/**
	 * Copies the map's entries into a list and sorts them ascending by each hotspot's distance,
	 * e.g. distances 120, 40, 75 come back as 40, 75, 120. Every value must have a distance set.
	 */
	public List sortMap(Map maps) {
		Map<Integer, Hotspot> map = new HashMap();
		// 这里将map.entrySet()转换成list
		List<Map.Entry<Integer, Hotspot>> list = new ArrayList<Map.Entry<Integer, Hotspot>>(
				maps.entrySet());
		// 然后通过比较器来实现排序
		Collections.sort(list, new Comparator<Map.Entry<Integer, Hotspot>>() {
			// 升序排序
			public int compare(Map.Entry<Integer, Hotspot> o1,
					Map.Entry<Integer, Hotspot> o2) {
				return o1.getValue().getDistance()
						.compareTo(o2.getValue().getDistance());
			}

		});

		return list;
	}

	/**
	 * Sorts the list in place, ascending by distance; every element must have a distance set.
	 */
	private void sortList(List list) {
		Collections.sort(list, new Comparator<Hotspot>() {
			// 升序排序
			public int compare(Hotspot o1, Hotspot o2) {
				return o1.getDistance().compareTo(o2.getDistance());
			}

		});

	}
	
	/**
	 * Same prefix search as queryMajorCity, but it returns MajorCity beans that also carry the
	 * pinyin.
	 */
	public List<MajorCity> queryMajorCities(String cityName) throws FileNotFoundException {
		SQLiteDatabase db  = this.getDBInstance(path);
		List<MajorCity> list = new ArrayList<MajorCity>();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select id,country,city,lng,lat,city_pinyin from tb_MajorCity where city like ? or city_pinyin like ?  order by city_pinyin",
					new String[] { cityName + "%", cityName + "%" });
			while (c.moveToNext()) {
				MajorCity hs = new MajorCity();
				hs.setId(c.getInt(0));
				hs.setCountry(c.getString(1));
				hs.setCityName(c.getString(2));
				hs.setLongitude(c.getDouble(3));
				hs.setLatitude(c.getDouble(4));
				hs.setCityPinyin(c.getString(5));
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
	 * Each returned bean has only its country set, one per distinct country value.
	 */
	public List<MajorCity> queryCountries() throws FileNotFoundException {
		SQLiteDatabase db  = this.getDBInstance(path);
		List<MajorCity> list = new ArrayList<MajorCity>();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select distinct(country) from tb_MajorCity" ,
					new String[] { });
			while (c.moveToNext()) {
				MajorCity hs = new MajorCity();
				hs.setCountry(c.getString(0));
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
	 * Exact match on the country, ordered by pinyin.
	 */
	public List<MajorCity> queryCitiesByCountryName(String countryName) throws FileNotFoundException {
		SQLiteDatabase db = this.getDBInstance(path);
		List<MajorCity> list = new ArrayList<MajorCity>();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select id,country,city,lng,lat,city_pinyin from tb_MajorCity where country= ?  order by city_pinyin",
					new String[] { countryName });
			while (c.moveToNext()) {
				MajorCity hs = new MajorCity();
				hs.setId(c.getInt(0));
				hs.setCountry(c.getString(1));
				hs.setCityName(c.getString(2));
				hs.setLongitude(c.getDouble(3));
				hs.setLatitude(c.getDouble(4));
				hs.setCityPinyin(c.getString(5));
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
	 * Exact match on the city name; more than one row can come back if several cities share the
	 * name.
	 */
	public List<MajorCity> queryCityInfoByCityName(String cityName) throws FileNotFoundException {
		SQLiteDatabase db = this.getDBInstance(path);
		List<MajorCity> list = new ArrayList<MajorCity>();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select id,country,city,lng,lat,city_pinyin from tb_MajorCity where city= ? ",
					new String[] { cityName });
			while (c.moveToNext()) {
				MajorCity hs = new MajorCity();
				hs.setId(c.getInt(0));
				hs.setCountry(c.getString(1));
				hs.setCityName(c.getString(2));
				hs.setLongitude(c.getDouble(3));
				hs.setLatitude(c.getDouble(4));
				hs.setCityPinyin(c.getString(5));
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
	 * Prefix match on the city column; the distance is not set, so these results must not be
	 * passed to sortList.
	 */
	public List<Hotspot> queryHotspotByCity(String cityName) throws FileNotFoundException {
		SQLiteDatabase db = this.getDBInstance(path);
		List<Hotspot> list = new ArrayList<Hotspot>();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select id,ssid,lng,lat,carrier,city,address from tb_Hotspot where city like ? ",
					new String[] { cityName + "%" });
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
	 * Reads the HotspList table and keeps hotspots whose AdmDivIdOfCity matches an AdmDivPub row
	 * with Level 4 and a name starting with cityName.
	 */
	public List<Hotspot> queryHotspotByCityName(String cityName) throws FileNotFoundException {
		SQLiteDatabase db = this.getDBInstance(path);
		List<Hotspot> list = new ArrayList<Hotspot>();
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select h.Id,h.ssid,h.name,h.Lng,h.Lat,h.address from HotspList h Left join AdmDivPub a where h.AdmDivIdOfCity=a.Id and a.Level=4 and a.Name like ? ",
					new String[] { cityName + "%" });
			while (c.moveToNext()) {
				Hotspot hs = new Hotspot();
				hs.setId(c.getInt(0));
				hs.setSsid(c.getString(1));
				hs.setName(c.getString(2));
				hs.setLng(c.getDouble(3));
				hs.setLat(c.getDouble(4));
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
		return list;
	}
	
	

	/**
	 * The longitude comes before the latitude here, unlike the other nearby queries. The box is
	 * built around the given point over the HotspList table.
	 */
	public List<Hotspot> queryHotspotsByLatLngDis(Double lngi,
			Double lati, float distance,String address) throws FileNotFoundException{
		List<Hotspot> list = new ArrayList<Hotspot>();
		Double latCurrnet = lati;
		Double lngCurrnet = lngi;
		// Distances are measured from the location stored in PreferenceUtils, not from the box
		// centre, so the sort order follows that stored location.
		Double latLoc = PreferenceUtils.getLati(mContext);
		Double lngLoc = PreferenceUtils.getLng(mContext);
		
		// The float is boxed into a Float so that toString can be called on it for the bound
		// arguments; distance 5 gives a half-width of 0.05.
		Float ldistance = distance / 100;
		Cursor c = null;
		SQLiteDatabase db  = this.getDBInstance(path);
		try {
			String sql = "select Id,ssid,name,Lng,Lat,address from HotspList where  Lat<= (?+?) and Lat>= (?-?) and Lng<=(?+?) and Lng>=(?-?)";
			String[] args = new String[] { latCurrnet.toString(),ldistance.toString(),
					latCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString() };
			if (address != null && !address.trim().equals("")) {
				sql += "and address like ?";
				args = new String[] { latCurrnet.toString(),ldistance.toString(),
						latCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						"%" + address + "%" };
			}
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				Hotspot hp = new Hotspot();
				Integer i = c.getInt(0);
				hp.setId(i);
				hp.setId(c.getInt(0));
				hp.setSsid(c.getString(1));
				hp.setName(c.getString(2));
				double lng = c.getDouble(3);
				double lat = c.getDouble(4);
				hp.setLng(lng);
				hp.setLat(lat);
				hp.setDistance(Tools.getDistatce(latLoc, lat, lngLoc,
						lng));
				hp.setAddress(c.getString(5));
				list.add(hp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		sortList(list);
		return list;
		
	}
	
	/**
	 * Filters on the HotspList_baidu coordinates and joins each match to HotspList by Id for the
	 * ssid, name and address.
	 */
	public List<Hotspot> queryHotspotsByLatLngDisOfBaidu(Double lngi,
			Double lati, float distance,String address) throws FileNotFoundException{
		List<Hotspot> list = new ArrayList<Hotspot>();
		Double latCurrnet = lati;
		Double lngCurrnet = lngi;
		
		Double latLoc = PreferenceUtils.getLati(mContext);
		Double lngLoc = PreferenceUtils.getLng(mContext);
		Float ldistance = distance / 100;
		Cursor c = null;
		SQLiteDatabase db  = this.getDBInstance(path);
		try {
			// The box conditions apply to b.Lat and b.Lng, so the given point must be in the same
			// coordinates as HotspList_baidu.
			String sql = "select h.id,h.ssid,h.name,h.Lng,h.Lat,h.address,b.Lng,b.Lat from HotspList_baidu b Left JOIN HotspList h where b.Id=h.Id and b.Lat<= (?+?) and b.Lat>= (?-?) and b.Lng<=(?+?) and b.Lng>=(?-?)";
			String[] args = new String[] { latCurrnet.toString(),ldistance.toString(),
					latCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString(),
					lngCurrnet.toString(),ldistance.toString() };
			if (address != null && !address.trim().equals("")) {
				sql += "and address like ?";
				args = new String[] { latCurrnet.toString(),ldistance.toString(),
						latCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						lngCurrnet.toString(),ldistance.toString(),
						"%" + address + "%" };
			}
			c = db.rawQuery(sql, args);
			while (c.moveToNext()) {
				Hotspot hp = new Hotspot();
				Integer i = c.getInt(0);
				hp.setId(i);
				hp.setId(c.getInt(0));
				hp.setSsid(c.getString(1));
				hp.setName(c.getString(2));
				double lng = c.getDouble(3);
				double lat = c.getDouble(4);
				double blng = c.getDouble(6);
				double blat = c.getDouble(7);
				// The bean keeps the HotspList_baidu coordinates from columns 6 and 7, so the
				// position, the distance and the box all use the same coordinates.
				hp.setLng(blng);
				hp.setLat(blat);
				hp.setDistance(Tools.getDistatce(latLoc, blat, lngLoc,blng));
				hp.setAddress(c.getString(5));
				list.add(hp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		sortList(list);
		return list;
		
	}

}
