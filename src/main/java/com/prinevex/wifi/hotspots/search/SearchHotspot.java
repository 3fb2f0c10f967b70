/*
 * Entry point for hotspot and city lookups. The constructor copies a city SQLite database from a
 * raw resource into the app's databases directory when it is missing. It then builds one helper
 * over that file and another over the hotspot database at the caller's path. Nearby searches go
 * through QueryHotspotTask, which calls back into queryHotspotsByLatLngDis; country and city
 * lookups go straight to the city helper. The int constants are the status codes shared with
 * DownloadHotspots and QueryHotspotTask.
 */
package com.prinevex.wifi.hotspots.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MapLatLng;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.prinevex.wifi.hotspots.BaseDBHelper;
import com.prinevex.wifi.hotspots.HotspotBaseDBHelper;
import com.prinevex.wifi.hotspots.util.LatLngUtil;
import com.prinevex.wifi.hotspots.util.PreferenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class SearchHotspot{

	protected String dataDownloadUrl;
	protected int dataVersionOfServer;
	protected String param;
	private Context mContext;
	private String dbPath;
	private BaseDBHelper cityDbhelper;
	private HotspotBaseDBHelper hotspotDbhelper;
	/**
	 * Static, so every new instance overwrites it for all instances, together with DB_PATH.
	 */
	private static String PACKAGE_NAME; 
	

	public static final int FOUND_HOTSPOTS_DATA = 0;//找到热点数据
	public static final int NO_FOUND_HOTSPOTS_DATA = 1;//无热点数据
	public static final int REQUEST_FAIL=4;//请求失败
	public static final int SERVER_EXCEPTION=5;//服务器异常
	public static final int NO_HOTSPOTS_DB = 6;//创建热点数据库失败
	public static final int SEARCH_FAIL = 7;
	public static final int SEARCH_SUCCESS = 8;
	public static final int NO_CITY_DB = 9;//创建城市数据库失败
	private static String DB_PATH ;
	
	
   /**
    * 
    * @param context
    * @param htsDBPath  热点数据库存放路径
    */
	public SearchHotspot(Context context,String htsDBPath ){
		mContext = context;
		PACKAGE_NAME = context.getPackageName();
		// Environment.getDataDirectory() is "/data", giving for example
		// "/data/data/<package>/databases/".
		DB_PATH =  "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
                + PACKAGE_NAME + "/databases/";
		//复制res/raw下城市数据库
		openDatabase(context,DB_PATH,MapConstants.tbName);
		Log.e("SQL", DB_PATH);
		cityDbhelper = new BaseDBHelper(context, DB_PATH,MapConstants.tbName);
		//判断是否中文
		boolean isZh = CommonUtils.isZh(context);
		if(isZh){
			dbPath = htsDBPath;
		}else{
			dbPath = htsDBPath;
		}
		hotspotDbhelper = new HotspotBaseDBHelper(context, dbPath,MapConstants.DATABASE_NAME);
		
	}
	
	/**
	 * 查找附近热点信息
	 * @param latlng
	 * @param distance
	 * @param callback
	 */
	public void searchNearbyHotspot(MapLatLng latlng,float distance,SearchCallBack callback){
		// Stores the distance on the caller's own MapLatLng, where doInBackground reads it back.
		latlng.setDistance(distance);
		QueryHotspotTask queryHotspotTask = new QueryHotspotTask(mContext, this, callback);
		queryHotspotTask.execute(latlng);
	}
	
	/**
	 * 查询所有国家
	 * @param callback
	 */
	public void queryAllCountries(SearchCallBack callback){
		cityDbhelper.queryCountries(callback);
	}
	
	/**
	 * 根据国家名称查询城市
	 * @param country
	 * @param callback
	 */
	public void queryCitiesByCountryName(String country,SearchCallBack callback){
		cityDbhelper.queryCitiesByCountryName(country,callback);
	}
	
	/**
	 * 查询城市内全部热点
	 * @param cityName
	 * @param callback
	 */
	public void queryHotspotsOfCity(String cityName,SearchCallBack callback){

		queryCityInfoByCityName(cityName,callback);
	}

	private void queryCityInfoByCityName(String cityName,
			SearchCallBack callback) {
		cityDbhelper.queryCityInfoByCityName(this,cityName,callback);
	}
	
	public List<Hotspot> queryHotspotByCityName(String cityName) throws FileNotFoundException{
		return hotspotDbhelper.queryHotspotByCityName(cityName);
	}
	
	public List<Hotspot> queryHotspotsByLatLngDis(Double lng, Double lat, float dis) throws FileNotFoundException{
		// Inside the strict box of longitude 73.66 to 135.05 and latitude 3.86 to 53.55 the
		// OfBaidu query is used. For example, 116.4, 39.9 takes that branch, while 2.35, 48.85
		// takes the other.
		boolean isInChina = LatLngUtil.IsInChina(lng, lat);
		List<Hotspot> hotspotsList;
		if(isInChina){
			hotspotsList = hotspotDbhelper.queryHotspotsByLatLngDisOfBaidu(lng, lat, dis, null);
		}else{
			hotspotsList = hotspotDbhelper.queryHotspotsByLatLngDis(lng, lat, dis, null);
		}
		return hotspotsList;
	}
	/**
	 * 复制res/raw下城市数据库
	 * @param context
	 * @param dbDir
	 * @param assetsFileName
	 */
	private void openDatabase(Context context,String dbDir, String assetsFileName) {
		try {

			File file = new File(dbDir);
			// The mkdirs result is not checked; a failed create shows up as an exception when the
			// output stream opens.
			if(!file.exists()){
				file.mkdirs();
			}

			String dbFile = dbDir + assetsFileName;
			// The content always comes from R.raw.hotspot, and assetsFileName only names the
			// target file. An existing file is never replaced.
			if (!(new File(dbFile).exists())) { // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				try (InputStream is = context.getResources().openRawResource(R.raw.hotspot); // 欲导入的数据库
						FileOutputStream fos = new FileOutputStream(dbFile)) {
					byte[] buffer = new byte[4096];
					int len = 0;
					// read returns -1 at end of stream, which ends the loop; each pass writes only
					// the len bytes just read.
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				}
			}
			// Any exception from the copy or this open is only printed, so the constructor still
			// goes on to build both helpers.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile,
					null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call makes a new DownloadHotspots with its own Handler, so call it on a thread with a
	 * Looper.
	 */
	public DownloadHotspots getDownloadHotspots(GetDownloadUrlCallBack callback) {
		return  new DownloadHotspots(mContext,callback);
  }
	//将用户点击得地址保存.sp文件
	public void setLnglatOfLocation(double lng,double lat){
		
		// The two values are saved by separate commits, so they are not written as one unit.
		PreferenceUtils.saveLng(mContext, lng);
		PreferenceUtils.saveLati(mContext, lat);
	}
	//清除保存得用户点击得地址保存.sp文件
	public void removeLnglatOfLocation(){
		PreferenceUtils.removeLngLatOfLocation(mContext);
	}
	
	
}
