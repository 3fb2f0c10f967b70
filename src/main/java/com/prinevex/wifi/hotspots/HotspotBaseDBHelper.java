/*
 * Queries hotspots in an existing SQLite file through a static connection shared by every
 * instance. The file must already exist, or the query throws FileNotFoundException. Searches
 * either match a city-name prefix through an administrative-division join, or filter on a square
 * box of coordinates around a point. Box searches work out each hotspot's distance from a stored
 * location, or from the query point if none is stored, and return the list sorted nearest first.
 * SQL errors are only printed, so callers get a partial or empty list.
 */
package com.prinevex.wifi.hotspots;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.prinevex.wifi.base.util.Tools;
import com.prinevex.wifi.hotspots.util.PreferenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotspotBaseDBHelper extends SQLiteOpenHelper {
    /**
     * Static, so the most recently built instance sets the file that all instances use.
     */
    private static String path;
    /**
     * The connection shared by all instances; closeDb sets it to null so the next query opens it
     * again.
     */
    private static SQLiteDatabase mDb;
    private Context mContext;

    public HotspotBaseDBHelper(Context context, String path, String tbName) {
        super(context, tbName, null, 1);
        // The table name is added straight onto the directory, so the directory must end with a
        // separator.
        HotspotBaseDBHelper.path = path + tbName;
        Log.i("==", "path===" + path);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Closing here affects every instance, since the connection is static.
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
     * Throws before opening if the file is missing, so openOrCreateDatabase never creates a new
     * file here. An open connection is reused even if it was opened for an earlier path.
     */
    private SQLiteDatabase getDBInstance(String path) throws FileNotFoundException {
        File dbFile = new File(path);
        if (!dbFile.exists()) {
            throw new FileNotFoundException();
        }
        if (mDb == null || !mDb.isOpen()) {
            mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        }

        return mDb;
    }
    
    /**
     * Sorts the list in place, ascending by getDistance().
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
     * Matches hotspots whose city division (Level 4) name starts with cityName. Results come in no
     * particular order and have no distance set.
     */
    public List<Hotspot> queryHotspotByCityName(String cityName) throws FileNotFoundException {
        getDBInstance(path);
        List<Hotspot> list = new ArrayList<Hotspot>();
        Cursor c = null;
        try {
            // The WHERE clause joins h.AdmDivIdOfCity to a.Id, so only hotspots with a matching
            // division row are returned.
            c = mDb.rawQuery("select h.Id,h.ssid,h.name,h.Lng,h.Lat,h.address " +
                    "from HotspList h Left join AdmDivPub a where h.AdmDivIdOfCity=a.Id and a.Level=4 and a.Name like ? ",
                    new String[]{cityName + "%"});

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
                c = null;
            }
        }

        return list;
    }

    /**
     * 查询当前位置范围之类的热点
     */
    public List<Hotspot> queryHotspotsByLatLngDis(Double lngi, Double lati, float distance, String address) throws FileNotFoundException {
        Double latCurrnet = lati;
        Double lngCurrnet = lngi;
        // Location saved in preferences; if both values are non-zero, distances are measured from
        // it instead of from the query point.
        Double latLoc = PreferenceUtils.getLati(mContext);
        Double lngLoc = PreferenceUtils.getLng(mContext);

        List<Hotspot> list = new ArrayList<Hotspot>();

        // The radius becomes a square box in degrees: distance 50 gives ldistance = 0.5, so Lat and Lng
        // each range ±0.5 around the center. Hotspots in the box corners can be farther away than
        // the radius.
        Float ldistance = distance / 100;
        String sql;
        String[] args;
        getDBInstance(path);
        Cursor c = null;
        try {
            sql = "select Id,ssid,name,Lng,Lat,address from HotspList where  Lat<= (?+?) and Lat>= (?-?) and Lng<=(?+?) and Lng>=(?-?)";
            // Every value is bound as text; SQLite's + and - turn them into numbers, so for
            // example Lat 30 with 0.5 gives the range 29.5 to 30.5.
            args = new String[]{latCurrnet.toString(), ldistance.toString(),
                    latCurrnet.toString(), ldistance.toString(), lngCurrnet.toString(), ldistance.toString(), lngCurrnet.toString(),
                    ldistance.toString()};
            // A blank or whitespace-only address adds no filter. Otherwise it is matched as a
            // substring and bound as the ninth argument.
            if (address != null && !address.trim().equals("")) {
                sql += "and address like ?";
                args = new String[]{latCurrnet.toString(), ldistance.toString(), latCurrnet.toString(), ldistance.toString(),
                        lngCurrnet.toString(), ldistance.toString(), lngCurrnet.toString(), ldistance.toString(), "%" + address
                        + "%"};

            }
            c = mDb.rawQuery(sql, args);

            while (c.moveToNext()) {
                Hotspot hs = new Hotspot();
                Integer id = c.getInt(0);
                hs.setId(id);
                hs.setId(c.getInt(0));
                hs.setSsid(c.getString(1));
                hs.setName(c.getString(2));
                double lng = c.getDouble(3);
                double lat = c.getDouble(4);
                hs.setLng(lng);
                hs.setLat(lat);

                // For example, a stored 0.0 for either coordinate makes the code use the query
                // center instead.
                if (latLoc != 0 && lngLoc != 0) {
                    hs.setDistance(Tools.getDistatce(latLoc, lat, lngLoc, lng));
                } else {
                    hs.setDistance(Tools.getDistatce(latCurrnet, lat, lngCurrnet, lng));
                }
                hs.setAddress(c.getString(5));

                list.add(hs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        // Sorting after the loop puts the nearest hotspot first, measured from whichever reference
        // point was chosen above.
        sortList(list);
        return list;
    }
    
    /**
     * Same box search as queryHotspotsByLatLngDis, but it filters on and returns the
     * HotspList_baidu coordinates, joined to HotspList by Id for the other fields.
     */
    public List<Hotspot> queryHotspotsByLatLngDisOfBaidu(Double lngi, Double lati, float distance, String address) throws FileNotFoundException {
        Double latCurrnet = lati;
        Double lngCurrnet = lngi;
        // Distances are measured from this stored location when both values are non-zero; it is
        // compared against the HotspList_baidu coordinates.
        Double latLoc = PreferenceUtils.getLati(mContext);
        Double lngLoc = PreferenceUtils.getLng(mContext);
        
        List<Hotspot> list = new ArrayList<Hotspot>();
        
        // Here distance is divided by 111: a distance of 111 gives ldistance = 1.0, a box of ±1 around the
        // center.
        Float ldistance = distance / 111;
        String sql;
        String[] args;
        getDBInstance(path);
        Cursor c = null;
        
        try {
        	// The box conditions apply to b.Lat and b.Lng, so a hotspot is chosen by its
        	// HotspList_baidu position.
        	sql = "select h.id,h.ssid,h.name,h.Lng,h.Lat,h.address,b.Lng,b.Lat " +
        			"from HotspList_baidu b Left JOIN HotspList h where b.Id=h.Id and b.Lat<= (?+?) and b.Lat>= (?-?) and b.Lng<=(?+?) and b.Lng>=(?-?)";
        	args = new String[]{latCurrnet.toString(), ldistance.toString(),
        			latCurrnet.toString(), ldistance.toString(), lngCurrnet.toString(), ldistance.toString(), lngCurrnet.toString(),
        			ldistance.toString()};
        	if (address != null && !address.trim().equals("")) {
        		sql += "and address like ?";
        		args = new String[]{latCurrnet.toString(), ldistance.toString(), latCurrnet.toString(), ldistance.toString(),
        				lngCurrnet.toString(), ldistance.toString(), lngCurrnet.toString(), ldistance.toString(), "%" + address
        				+ "%"};
        		
        	}
        	c = mDb.rawQuery(sql, args);
        	
        	while (c.moveToNext()) {
        		Hotspot hs = new Hotspot();
        		Integer id = c.getInt(0);
        		hs.setId(id);
        		hs.setId(c.getInt(0));
        		hs.setSsid(c.getString(1));
        		hs.setName(c.getString(2));
        		double lng = c.getDouble(3);
        		double lat = c.getDouble(4);
        		double blng = c.getDouble(6);
        		double blat = c.getDouble(7);
        		// The returned Hotspot carries the HotspList_baidu coordinates, not the HotspList
        		// ones read in columns 3 and 4.
        		hs.setLng(blng);
        		hs.setLat(blat);
        		
        		// Distance uses the same HotspList_baidu coordinates that the box filter used.
        		if (latLoc != 0 && lngLoc != 0) {
        			hs.setDistance(Tools.getDistatce(latLoc, blat, lngLoc, blng));
        		} else {
        			hs.setDistance(Tools.getDistatce(latCurrnet, blat, lngCurrnet, blng));
        		}
        		hs.setAddress(c.getString(5));
        		
        		list.add(hs);
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (c != null) {
        		c.close();
        		c = null;
        	}
        }
        // Results are sorted by the distances just computed, so the nearest hotspot comes first.
        sortList(list);
        return list;
    }
}
