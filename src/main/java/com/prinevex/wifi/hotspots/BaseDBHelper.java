/*
 * Answers city lookups from a city table in an existing SQLite file that must already be on disk.
 * The public queries each run on a new background thread and report through a SearchCallBack. All
 * of them share one static connection that getDBInstance opens on demand and closeDb releases. A
 * missing file is reported as NO_CITY_DB and a query error as SEARCH_FAIL. A city-name lookup goes
 * on to a nearby-hotspot search in SearchHotspot, using that city's coordinates.
 */
package com.prinevex.wifi.hotspots;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MapLatLng;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.prinevex.wifi.hotspots.search.SearchCallBack;
import com.prinevex.wifi.hotspots.search.SearchHotspot;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseDBHelper extends SQLiteOpenHelper {
    /**
     * Static, so the constructor of the newest instance sets the file that every instance and
     * thread then opens.
     */
    private static String path;
    /**
     * One connection shared by all instances and threads; closeDb sets it to null and the next
     * query opens it again.
     */
    private static SQLiteDatabase mDb;

    /**
     * Chosen once per instance from the device language, and joined straight into every query's
     * SQL text.
     */
    private String cityTableName;

    public BaseDBHelper(Context context, String path, String tbName) {
        super(context, tbName, null, 1);
        // The full file path is the directory joined directly with the table name, so the path
        // argument must already end with a separator.
        BaseDBHelper.path = path + tbName;
        boolean isZh = CommonUtils.isZh(context);
        if(isZh){
        	//中文
        	cityTableName = "tb_MajorCity_cn";
        }else{
        	//英文
        	cityTableName = "tb_MajorCity_en";
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Closes the shared connection if it is open and clears it even if it is not; any exception is
     * only printed.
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

    /**
     * Checks that the file exists first, so openOrCreateDatabase here only ever opens an existing
     * file. It reuses mDb while it is open, and callers read mDb directly rather than the return
     * value.
     */
    private SQLiteDatabase getDBInstance(String path) throws FileNotFoundException {
        File dbFile = new File(path);
        Log.e("SQL", path);
        if (!dbFile.exists()) {
            throw new FileNotFoundException();
        }
        // A closed or never-opened connection is replaced; an open one is kept even if path has
        // changed since it was opened.
        if (mDb == null || !mDb.isOpen()) {
            mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        }

        return mDb;
    }
    
    /**
     * Sorts in place by ascending getDistance(); an element with a null distance would throw when
     * compared.
     */
    private void sortList(List lists) {
    	Collections.sort(lists, new Comparator<Hotspot>() {
			@Override
			public int compare(Hotspot arg0, Hotspot arg1) {
				return arg0.getDistance().compareTo(arg1.getDistance());
			}
    	});
    }
    /**
     * Prefix search on the city name or its pinyin, so "be" matches both "be%" patterns, with rows
     * ordered by pinyin. Query errors are only printed, so the caller gets the rows read so far or
     * an empty list. Only a missing file reaches the caller, as FileNotFoundException.
     */
    private List<MajorCity> queryMajorCities(String queryStr) throws FileNotFoundException{
    	getDBInstance(path);
        List<MajorCity> list = new ArrayList<MajorCity>();
        Cursor c = null;
        try {
            // The user text is passed only as a bound argument, with % appended for the prefix
            // match.
            c = mDb.rawQuery("select id,country,city,lng,lat,city_pinyin from "+cityTableName
            	+ " where city like ? or city_pinyin like ?  order by city_pinyin",
                    new String[]{queryStr + "%",
                    		queryStr + "%"});

            while(c.moveToNext()){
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
                c = null;
            }
        }

        return list;
    }


    /**
     * Loads each distinct country as a MajorCity with only the country set. The callback runs on
     * the worker thread, not the caller's thread.
     */
    public void queryCountries(final SearchCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getDBInstance(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The method returns straight after reporting failure, so the callback gets
                    // exactly one call per query.
                    mCallback.searchFail(SearchHotspot.NO_CITY_DB);
                    return;
                }

                List<MajorCity> list = new ArrayList<MajorCity>();
                Cursor c = null;
                try {
                    c = mDb.rawQuery("select distinct(country) from "+cityTableName,
                            new String[]{ });

                    while (c.moveToNext()) {
                        MajorCity mc = new MajorCity();
                        mc.setCountry(c.getString(0));
                        list.add(mc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The return inside catch still runs the finally block, so the cursor is
                    // closed before the thread ends.
                    mCallback.searchFail(SearchHotspot.SEARCH_FAIL);
                    return;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
                // Reached only when the query and the cursor loop both finished without error; an
                // unknown table or empty table yields an empty list here.
                mCallback.searchSuccess(list);
            }
        }).start();

    }


    /**
     * Exact match on country, with cities ordered by pinyin; the result goes to searchSuccess the
     * same way as in queryCountries.
     */
    public void queryCitiesByCountryName(final String countryName, final SearchCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getDBInstance(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mCallback.searchFail(SearchHotspot.NO_CITY_DB);
                    return;
                }

                List<MajorCity> list = new ArrayList<MajorCity>();
                Cursor c = null;
                try {
                    c = mDb.rawQuery("select id,country,city,lng,lat,city_pinyin from "+cityTableName 
                    	+ " where country= ?  order by city_pinyin",
                            new String[]{countryName});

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
                    mCallback.searchFail(SearchHotspot.SEARCH_FAIL);
                    return;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
                mCallback.searchSuccess(list);
            }
        }).start();

    }


    /**
     * Looks up cities by exact name; only the first row's coordinates are used, even when several
     * countries share the name. The final result comes from mSh, not from this method.
     */
    public void queryCityInfoByCityName(final SearchHotspot mSh, final String cityName,  final SearchCallBack mCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<MajorCity> list = new ArrayList<MajorCity>();
                try {
                    getDBInstance(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mCallback.searchFail(SearchHotspot.NO_CITY_DB);
                    return;
                }

                Cursor c = null;
                try {
                    // Has no ORDER BY, so which row comes first when names repeat depends on
                    // SQLite.
                    c = mDb.rawQuery("select id,country,city,lng,lat,city_pinyin from "+cityTableName
                    	+ " where city= ? ",
                            new String[]{cityName});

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
                    mCallback.searchFail(SearchHotspot.SEARCH_FAIL);
                    return;
                } finally {
                    if (c != null) {
                        c.close();
                        c = null;
                    }
                }
                if(!list.isEmpty()){
                    MajorCity majorCity = list.get(0);
                    MapLatLng mapLatLng = new MapLatLng();
                    mapLatLng.setLat(majorCity.getLatitude());
                    mapLatLng.setLng(majorCity.getLongitude());

                    // Hands the callback on to mSh, so success or failure is reported by the
                    // nearby search rather than here.
                    mSh.searchNearbyHotspot(mapLatLng, 30f,  mCallback);
                }else {
                    // An unknown city is reported as success with an empty hotspot list, not as a
                    // failure.
                    ArrayList<Hotspot> htsList = new ArrayList<Hotspot>();
                    mCallback.searchSuccess(htsList);
                }
            }
        }).start();

    }
}
