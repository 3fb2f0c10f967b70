/*
 * Gives access to two hotspot databases behind one object. A city database is copied from a raw
 * resource into the app's databases directory on first use and wrapped by BaseDBHelper. A second
 * hotspot database, whose path depends on the device language, is wrapped by HotspotBaseDBHelper.
 * Each query method forwards to one of the two helpers. The coordinate queries first check whether
 * the point lies in China and, if so, may use the Baidu-coordinate query instead. The constructor
 * must copy the file before building cityDbhelper, so that the helper opens a populated database.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.LatLngUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.prinevex.wifi.base.db.BaseDBHelper;
import com.prinevex.wifi.base.db.HotspotBaseDBHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 从数据库查询数据
 */
public class SearchHotspot {
	/**
	 * Static, so every new instance overwrites it with a path built from its own context.
	 */
	private static String DB_PATH;
	private static String PACKAGE_NAME; 
	private BaseDBHelper cityDbhelper;
	private String dbPath;
	private HotspotBaseDBHelper hotspotDbhelper;

	public SearchHotspot(Context context) {
		PACKAGE_NAME = context.getPackageName();
		// For example, if the data directory resolves to "/data" and the package is "a.b", the
		// path becomes "/data/data/a.b/databases/".
		DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
				+ PACKAGE_NAME + "/databases/";
		openDatabase(context, DB_PATH + MapConstants.tbName, R.raw.hotspot);
		Log.e("SQL", DB_PATH);
		cityDbhelper = new BaseDBHelper(context,DB_PATH, MapConstants.tbName);
		
		// The language only chooses the hotspot database path; the city database is the same for
		// every language.
		boolean isZh = CommonUtils.isZh(context);
		if (isZh) {
			dbPath = MapConstants.dbPathCn;
		} else {
			dbPath = MapConstants.dbPathEn;
		}
		
		hotspotDbhelper = new HotspotBaseDBHelper(context, dbPath,MapConstants.DATABASE_NAME);
	}
	/**
	 * 查询当前经纬度附近的热点
	 * @param longitude
	 * @param latitude
	 * @param distince 
	 * @throws FileNotFoundException 
	 */
	public List<Hotspot> queryNearbyHotspot(double longitude,double latitude,float distince) throws FileNotFoundException{
		
		// The helper takes latitude before longitude, the reverse of this method's parameter
		// order.
		return cityDbhelper.queryHotspotsList(latitude, longitude,
				distince, null);
	}
	/**
	 * 查询所有国家
	 * @return 
	 * @throws FileNotFoundException 
	 */
	public List<MajorCity> queryAllCountries() throws FileNotFoundException{

		return cityDbhelper.queryCountries();
	}
	/**
	 * 根据国家查询城市列表
	 * @param country
	 * @throws FileNotFoundException 
	 */
	public List<MajorCity> queryCitiesByCountryName(String country) throws FileNotFoundException{
		
		
		return cityDbhelper.queryCitiesByCountryName(country);
	}
	/**
	 * @deprecated 根据城市查询热点列表
	 * @param city
	 * @throws FileNotFoundException
	 */
	@Deprecated
	public List<Hotspot> queryHotspotByCity(String city) throws FileNotFoundException{
		
		
		return cityDbhelper.queryHotspotByCity(city);
	}
	/**
	 * 根据城市查询城市信息列表
	 * @param city
	 * @throws FileNotFoundException
	 */
	public List<MajorCity> queryCityInfoByCityName(String city) throws FileNotFoundException{
		
		return cityDbhelper.queryCityInfoByCityName(city);
	}
	/**
	 * 根据查询字符串查询主要城市
	 * @param city
	 * @throws FileNotFoundException
	 */
	public List<MajorCity> queryMajorCities(String city) throws FileNotFoundException{
		
		return cityDbhelper.queryMajorCities(city);
	}
	/**
	 * 根据城市查询库内的热点
	 * @param city
	 * @throws FileNotFoundException
	 */
	public List<Hotspot> queryHotspotByCityName(String city) throws FileNotFoundException{
		
		return hotspotDbhelper.queryHotspotByCityName(city);
	}
	/**
	 * 根据经纬度及距离返回数据
	 * @param lng
	 * @param lat
	 * @param dis  距离
	 * @param isBaidu  在国内时是否按百度坐标查询
	 * @throws FileNotFoundException
	 */
	public List<Hotspot> queryHotspotsByLatLngDis(Double lng,Double lat,float dis, boolean isBaidu) throws FileNotFoundException{
		
		boolean isInChina = LatLngUtil.IsInChina(lng, lat);
		List<Hotspot> hotspotsList =null ;
		// The Baidu query runs only when both conditions hold; for example, a point outside China
		// with isBaidu true still goes to the plain query.
		if (isInChina && isBaidu) {
			hotspotsList = hotspotDbhelper.queryHotspotsByLatLngDisOfBaidu(lng,lat,dis,null);
		}else {
			hotspotsList = hotspotDbhelper.queryHotspotsByLatLngDis(lng,lat,dis,null);
		}
		return hotspotsList;
	}
	
	/**
	 * 根据经纬度及距离返回数据
	 * @param lng
	 * @param lat
	 * @param dis	距离
	 * @throws FileNotFoundException
	 */
	public List<Hotspot> queryHotspotsByLatLngDisOfBaidu(Double lng,Double lat,float dis) throws FileNotFoundException{
		
		boolean isInChina = LatLngUtil.IsInChina(lng, lat);
		List<Hotspot> hotspotsList =null ;
		// This gives the same result as queryHotspotsByLatLngDis called with isBaidu set to true.
		if (isInChina) {
			hotspotsList = hotspotDbhelper.queryHotspotsByLatLngDisOfBaidu(lng,lat,dis,null);
		}else {
			hotspotsList = hotspotDbhelper.queryHotspotsByLatLngDis(lng,lat,dis,null);
		}
		return hotspotsList;
	}
	
	/**
	 * 打开数据库
	 * 
	 * @param context
	 * @param dbFile
	 *            要打开的数据库文件
	 * @param res_db
	 *            从该资源导入数据库
	 * */
	public void openDatabase(Context context, String dbFile, int res_db) {
		try {
			File f = new File(dbFile);
			// An existing file is kept as it is, so a changed raw resource does not replace a copy
			// made earlier.
			if (!f.exists()) {
				// Creates the databases directory when it does not exist yet, so the
				// FileOutputStream below can create the file.
				f.getParentFile().mkdirs();
				try (InputStream is = context.getResources().openRawResource(res_db);
						FileOutputStream fos = new FileOutputStream(dbFile)) {
					byte[] buffer = new byte[4096];
					int cont = 0;
					// Copies in blocks of up to 4096 bytes and stops as soon as read returns no
					// bytes or end of stream.
					while ((cont = is.read(buffer)) > 0) {
						fos.write(buffer, 0, cont);
					}
				}
			}
			SQLiteDatabase db;
			// Opening the file here brings any problem to light inside the try, where the catch
			// deletes the file.
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			db.close(); // close db after check.
		} catch (Exception e) {
			// A copy that failed part-way is removed, so the next start copies the resource again.
			new File(dbFile).delete();
			e.printStackTrace();
		}
	}

}
