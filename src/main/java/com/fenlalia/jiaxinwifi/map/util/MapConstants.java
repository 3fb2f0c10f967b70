/*
 * Holds app-wide keys, sizes, map defaults and server URLs as static fields, several of them
 * mutable and shared. Two static blocks pick the test or normal base URLs from Debug when the
 * class loads. The URL fields declared after each block concatenate onto the chosen base, so those
 * blocks must stay above the fields that use them.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.os.Environment;

/**
* Constant Map values
*/
public class MapConstants {

    public static final String EN_US = "en-US";
    public static final String ZH_CN = "zh-CN";

    /**
     * Shared Pref Name
     */
    public static final String PREF_NAME = "NIBRI_PREF";
    public static final String ACTIVITIES_IS_FIRST_LOGIN = "is_first_login";
    /**
     * Test mode
     */
    public static boolean TEST_MODE = false;
    /**
     * Request Code for starting another activity
     */
    public static int REQUEST_CODE_MOREACT = 1;
    /**
     * Request codes must stay distinct so onActivityResult can tell which started activity
     * returned.
     */
    public static int REQUEST_CODE_SEARCHACT = 2;
    public static int REQUEST_CODE_GOOGLEMAP = 3;
    public static int REQUEST_CODE_BDMAP = 4;

    public static String DATA_LANGUAGE_CN_TYPE = "1";
    public static String DATA_LANGUAGE_EN_TYPE = "1";

    public static String dbPathEn = Environment.getExternalStorageDirectory()
            + "/aiwifi/dbcn/";
    public static String dbPathCn = Environment.getExternalStorageDirectory()
            + "/aiwifi/dbcn/";

    public static String tbName = "hotspot.db";

    public static String DATABASE_NAME = "HotsList.db";
    public static String DATABASE_NAME_BAK = "HotsList_bak.db";
    /**
     * The Minimum limit size for the remaining available size
     */
    public static final long HOTSPOT_DB_FILE_MIN_SIZE = 100l*1024l*1024l; //100mb
    /**
     * Sizes are in bytes: 45 x 1024 x 1024 = 47,185,920 here, and 104,857,600 for the database
     * limit above.
     */
    public static final long HOTSPOT_ZIP_FILE_MIN_SIZE = 45l*1024l*1024l; //45mb
    public static int freeSpace = 400;


    public static final float GMAP_ZOOM_DEFAULT_LEVEL = 15.2f;
    public static final float BMAP_ZOOM_DEFAULT_LEVEL = 16.8f;
    public static final float BMAP_ZOOM_ALL_CITY_LEVEL = 15.8f;

    /**
     * This default point lies inside the LatLngUtil.IsInChina box (longitude 73.66 to 135.05,
     * latitude 3.86 to 53.55), so a hotspot there opens the Baidu map from CustomDialogUtil.
     */
    public static final double DEFAULT_LATITUDE = 39.91226666666667;
    public static final double DEFAULT_LONGITUDE = 116.48568500000002;
    public static final float DEFAULT_QUERY_DISTANCE = 1.5f;
    public static final float DEFAULT_ALL_CITY_SEARCH_DISTANCE = 40f;
    public static final float DEFAULT_ALL_CITY_DISTANCE = 3f;
    public static final float NORMAL_MAX_SEARCH_DISTANCE = 20f;
    public static final int NORMAL_MIN_SEARCH_HOTSPOTS_NO = 50;
    /**
     * Login Cache file name
     */
    public static final String CACHE_FILENAME = "/logincache.txt";
    /**
     * Two hours expressed in seconds: 2 x 60 x 60 = 7200.
     */
    public static final int LOGIN_CACHE_TIME = 2*60*60; //7200s
    /**
    * HTTP Response code in JSON string returned by server
    */
    public static final String CODE = "code";

    public static final String USERNAME = "username";
    public static final String PASSWD = "passwd";
    public static final String ISSAVEPASSWD = "issavepasswd";

    public static final String ISSELECTED = "isselected";
    public static String COORDINATES;
    
    /**
     * Intent extra keys written by CustomDialogUtil when starting a map activity; the reading side
     * must use the same strings.
     */
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String SSID = "ssid";
    public static final String LONGITUDE = "longi";
    public static final String LATITUDE = "lati";
    public static final String DISTANCE = "dis";
    
    public static final String SEARCH = "search";
    /********************** Url *****************************************/
    /**
     * Domain of the server
     */
    public static final String HOTSPOT_CHECK_BASE_URL_TEST = "http://203.0.113.21:8080/HotspSvc";
    public static final String HOTSPOT_CHECK_BASE_URL_NORMAL = "http://hot.hotspot-service.example:8080/HotspSvc";


    public static String HOTSPOT_CHECK_BASE_URL;
    public static boolean Debug = false;
    static {
    	// Debug is read once here at class load, so setting it later does not change
    	// HOTSPOT_CHECK_BASE_URL or the URLs built from it.
    	if (Debug) {
        	HOTSPOT_CHECK_BASE_URL = HOTSPOT_CHECK_BASE_URL_TEST;
        } else {
        	HOTSPOT_CHECK_BASE_URL = HOTSPOT_CHECK_BASE_URL_NORMAL;
        }
    }

    /**
     * Get the domain of app updated server
     */
    public static final String HOTSPOT_CHECK_URL = HOTSPOT_CHECK_BASE_URL
            + "/client/clientApp_findVersion.action?domain=";
       
    /**
     * Mutable version state shared through static fields, starting as false, -1 and empty strings.
     */
    public static boolean hasNewVersion = false;
    public static int versionCode = -1;
    public static String versionPath = "";
    public static String versionName ="";

    /**
     * Serverside Search Address
     */
    public static String SERVER_HOTSPOTS_SEARCH_URL_TEST = "http://203.0.113.21:8080/hotspots/";
    public static String SERVER_HOTSPOTS_SEARCH_URL_ONLINE = "http://hot.hotspot-service.example:8080/hotspots/";

    public static String SERVER_HOTSPOTS_SEARCH_URL;

    static {
        /**
         * The TEST and ONLINE domain
         * API_HOTSPOTS_ONLINE_SEARCH
         */
        if (MapConstants.Debug) {
            SERVER_HOTSPOTS_SEARCH_URL = SERVER_HOTSPOTS_SEARCH_URL_TEST;
        } else {
            SERVER_HOTSPOTS_SEARCH_URL = SERVER_HOTSPOTS_SEARCH_URL_ONLINE;
        }
    }
    /**
     * Built from SERVER_HOTSPOTS_SEARCH_URL at class load. Because the static block above runs
     * first in textual order, the chosen base is already set; moving this line above the block
     * would produce text starting with null.
     */
    public static String API_HOTSPOTS_ONLINE_SEARCH = SERVER_HOTSPOTS_SEARCH_URL
            + "hotspot_onlineSearch.action?";

    /**
     * Names of coordinate systems, kept as plain strings.
     */
    public static String WGS84 = "WGS84"; 
    public static String BD09 = "BD09";
    public static String GCJ02 = "GCJ02";
}
