/*
 * Shows a map with WiFi hotspot markers around the user's position or around a city the user
 * picks. Each resume starts a location controller, and its callback stores the fix and posts
 * LOCATION_SUCCESS. handleMessage, on the UI thread, then either marks a hotspot passed in the
 * launching intent or searches for nearby hotspots. That search reads a local database when its
 * file passes a size check and otherwise sends an HTTP request, widening the radius when too few
 * results come back. A text filter narrows the last hotspot list drawn, and a pop-up lets the user
 * pick a country, then a city, from filterable lists, after which the map moves there and shows
 * that city's hotspots. The flags queryHotspotFlag, queryCountriesFlag and queryCitiesFlag are
 * shared between the filters, the watchers and the item-click handler, and record when a list
 * should be taken as the full, unfiltered set.
 */
package com.fenlalia.jiaxinwifi.map.bmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenlalia.jiaxinwifi.location.BaiduLocationController;
import com.fenlalia.jiaxinwifi.location.LocationCallBack;
import com.fenlalia.jiaxinwifi.location.LocationCommon;
import com.fenlalia.jiaxinwifi.main.JxwifiApplication;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.map.gmap.GoogleMapActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.DownloadOfflineHotspotDataActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.HotspotOnlineSearch;
import com.fenlalia.jiaxinwifi.map.hotspot.QueryHotspotTask;
import com.fenlalia.jiaxinwifi.map.hotspot.SearchHotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.SearchHotspotActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MapLatLng;
import com.fenlalia.jiaxinwifi.map.util.CustomDialogUtil;
import com.fenlalia.jiaxinwifi.map.util.FileUtils;
import com.fenlalia.jiaxinwifi.map.util.LogUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.MapScaleSize;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.fenlalia.jiaxinwifi.map.util.ToastUtil;
import com.fenlalia.jiaxinwifi.map.view.CustomDialog;
import com.fenlalia.jiaxinwifi.map.view.PopWindow;
import com.prinevex.wifi.base.util.Tools;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 百度地图
 */
public class BaiduMapActivity extends Activity implements View.OnClickListener, Handler.Callback,CompoundButton.OnCheckedChangeListener,
AdapterView.OnItemClickListener{

	private BaiduMapActivity mContext;
	private Button backBtn ;
	private ImageButton locationBtn;
	private Button listBtn;
	private ImageButton zoomInBtn;
	private ImageButton zoomOutBtn;
	private Button gmapBtn;
	private EditText inputEt;
	private ToggleButton popToggleBtn;
	private View rootView;
	/**
	 * Found in initWedget, so it is null until onCreate has called initWedget; setBMapConfig and
	 * every overlay method depend on that order.
	 */
	MapView mMapView=null;
	MKSearch mMKSearch = null;
	private Button deleteBtn;
	private MapController mapController;

	private PopWindow popWindow;
	private EditText popInputEt;
	/**
	 * Degrees of the last successful fix; lati and longi below hold the same fix as integer
	 * microdegrees (degrees times 1E6, truncated), the form GeoPoint takes.
	 */
	public double dLati;
	public double dLngi;
	/**
	 * Codes for handleMessage. COUNTRY_LIST and CITY_LIST further down reuse the values 1 and 2,
	 * but they are only compared in the pop-up list switches, never in handleMessage.
	 */
	private static final int LOCATION_SUCCESS = 1;
	private static final int NO_HOTSPOT_DATA = 2;
	protected static final int MAP_MOVE_FINISH = 3;
	protected static final int SEARCH_FAIL = 4;
	public static final int BAIDU_MAP_LOACATION = 0;
	public int lati;
	public int longi;
	private Handler mHandler;
	/**
	 * 百度地图定位
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Starts as a fixed name and is overwritten with location.getCity() by each successful fix.
	 */
	public String city = "北京";
	TextWatcher textWatcher = new SearchInputTextWatcher();
	TextWatcher popTextWatcher = new PopSearchInputTextWatcher();
	private int screenHeight;
	private int screenWidth;
	private SearchHotspot searchHotspot;
	private List<Hotspot> list;
	private TextView hotspotCountTx;
	private OverlayHotspot itemOverlay;
	/**
	 * Full hotspot set that HotspotSearchFilter searches; addHotspotOverlay replaces it only while
	 * queryHotspotFlag is false, so a filtered result never becomes the new full set.
	 */
	private List<Hotspot> allHotspotList=new ArrayList<Hotspot>();
	private List<MajorCity> allCitiesList=new ArrayList<MajorCity>();
	private List<MajorCity> allCountryList=new ArrayList<MajorCity>();
	/**
	 * queryHotspotFlag is true while the main search box holds text. The two list flags start
	 * true, and true means the next run of that list's filter must first copy its adapter's list
	 * in as the full list.
	 */
	public boolean queryHotspotFlag = false;
	public boolean queryCountriesFlag = true;
	public boolean queryCitiesFlag = true;
	private CustomDialog dLoadOfflineDatadialog;

	private HotspotSearchFilter hotspotSearchFilter;
	private List<MajorCity> citylist;
	private List<MajorCity> countrylist;
	private CountriesListAdapter countriesAdapter;
	private CitiesListAdapter citiesAdapter;
	private String country;
	private static final int COUNTRY_LIST = 1;
	private static final int CITY_LIST = 2;
	private TextView opPromptTx;
	/**
	 * 显示弹出框中列表
	 */
	private ListView resultListView;
	/**
	 * Which list the pop-up currently shows; only setCurrentlist changes it, and back key, cancel
	 * button, typing and item clicks all branch on it.
	 */
	private int CURRENT_LIST = COUNTRY_LIST;
	private List<Hotspot> queryHotspotsByCityList = new ArrayList<Hotspot>();
	private List<MajorCity> queryCitiesList=new ArrayList<MajorCity>();
    private List<MajorCity> queryCountryList=new ArrayList<MajorCity>();
	private Intent lIntent;
	/**
	 * Gates LOCATION_SUCCESS so that only the first fix after a start or a press of the location
	 * button moves the map and searches; later fixes just update the fields.
	 */
	private boolean isFirstLocationSuccess = true;
	private BaiduLocationController locationController;
	private MyLocationCallBack myLocationCallBack;
	/**
	 * Set by the location button; once true, a hotspot passed through the intent extras is no
	 * longer shown, and the fix is searched around instead.
	 */
	private boolean isReLocation = false;
	
	/**
	 * Receives results from BaiduLocationController. Success copies the fix into the activity's
	 * fields and hands map work to mHandler; failure shows a toast and restarts the controller.
	 */
	class MyLocationCallBack extends LocationCallBack{

		@Override
		public void locationFail(BDLocation location) {
			StringBuffer sb = new StringBuffer();
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}
			Toast.makeText(BaiduMapActivity.this, "定位失败！", Toast.LENGTH_SHORT).show();
			// Restarts with argument 2, while initBLocation and the location button start with 1,
			// so a failure switches to a different start mode and keeps retrying.
			locationController.start(2);
		}

		@Override
		public void locationSuccess(BDLocation location) {
			StringBuffer sb = new StringBuffer();
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}
			// Example: latitude 39.915 becomes 39915000; the cast truncates toward zero, so the
			// result can be off by at most one microdegree.
			lati = (int) (location.getLatitude()*1E6);
			longi = (int) (location.getLongitude()*1E6);
			city = location.getCity();
			dLati = location.getLatitude();
			dLngi = location.getLongitude();
			// Sent after every field above is set, because handleMessage reads dLati and dLngi
			// when it handles this message.
			mHandler.sendEmptyMessage(LOCATION_SUCCESS);
			LocationCommon.saveLocationData(BaiduMapActivity.this, location);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JxwifiApplication app = (JxwifiApplication)this.getApplication();
		// The shared map manager is created and initialised before setContentView, because the
		// layout inflates the MapView and initBMap registers MKSearch with this manager.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new JxwifiApplication.MyGeneralListener());
		}
		mContext = this;
		this.initBMap();
		setContentView(R.layout.map_baidumap);
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// Saved to preferences because calDistance and the dialogs read the screen size from
		// there, not from these fields.
		PreferenceUtils.saveScreenHeight(this, screenHeight);
		PreferenceUtils.saveScreenWidth(this, screenWidth);
		searchHotspot = new SearchHotspot(this);
		mHandler = new Handler(this);
		countrylist = new ArrayList<MajorCity>();
		citylist = new ArrayList<MajorCity>();
		hotspotSearchFilter = new HotspotSearchFilter();
		// The pop-up content must be built first: it sets popInputEt and resultListView, which the
		// pop-up watchers and adapter setters use.
		View popupWindow = initSearchResultPopWindow(this);
		popWindow = new PopWindow(this, popupWindow, screenWidth, screenHeight);
		// initWedget must run before setBMapConfig, since it assigns mMapView, which setBMapConfig
		// configures.
		initWedget();
		setBMapConfig();

	}

	/**
	 * Inflates the country/city pop-up, wires its cancel, clear and list-click handlers to this
	 * activity, and starts the search field with the country hint to match CURRENT_LIST's initial
	 * value.
	 */
	private View initSearchResultPopWindow(Context context) {

		View popView = LayoutInflater.from(context).inflate(R.layout.search_result_popwindow, null);
		Button popCancelBtn = (Button) popView.findViewById(R.id.pop_search_cancel_btn);
		popCancelBtn.setOnClickListener(this);
		popInputEt = (EditText) popView.findViewById(R.id.pop_search_input);
		popInputEt.setHint(getString(R.string.txt_country));
		popInputEt.addTextChangedListener(this.popTextWatcher);
		Button popDeleteBtn = (Button) popView.findViewById(R.id.pop_search_input_delete_btn);
		popDeleteBtn.setOnClickListener(this);
		resultListView = (ListView)popView.findViewById(R.id.pop_search_listview);
		resultListView.setOnItemClickListener(this);
		opPromptTx = (TextView)popView.findViewById(R.id.pop_search_prompt_no_result);

		
		
		// The view has to be focusable in touch mode, or the key listener below never receives the
		// back key while the pop-up is open.
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		/*
		 * 设置监听KEYCODE_BACK
		 * 1、如果是国家列表：则关闭popwindow
		 * 2、如果是城市列表：则返回国家列表
		 */
		popView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if(keyCode == KeyEvent.KEYCODE_BACK){
					handled = true;
					switch (CURRENT_LIST) {
					case COUNTRY_LIST:
						// Resetting the flag makes the next country filter copy the full country
						// list in again, instead of narrowing the last filtered result.
						queryCountriesFlag = true;
						closePop();
						break;
					case CITY_LIST:
						// queryCountries rebuilds the country adapter before CURRENT_LIST changes,
						// so the list and the hint switch together.
						queryCountries();
						queryCitiesFlag = true;
						setCurrentlist(COUNTRY_LIST);
						break;
					default:
						break;
					}
				}
				return handled;
			}
		});
		return popView;
	}

	/**
	 * Turns off the built-in zoom controls in favour of the activity's own zoom buttons, and draws
	 * the location marker at the saved position until a fresh fix arrives. Double-clicks and
	 * finished moves both post MAP_MOVE_FINISH, so their handling happens in handleMessage.
	 */
	private void setBMapConfig() {
		mMapView.setBuiltInZoomControls(false); // 不使用内置放大缩小控件
		// Uses the coordinates kept in preferences, so the marker shows before this session gets a
		// fix.
		BaiduMapManager.showMyLocationOverlay(mMapView,PreferenceUtils.getLati( this), PreferenceUtils.getLng( this));//显示自己的位置覆盖物
		mapController = mMapView.getController();
		mapController.setZoom(MapConstants.BMAP_ZOOM_DEFAULT_LEVEL);
		mapController.setOverlookingGesturesEnabled(false);//关闭俯视功能
		mapController.setRotationGesturesEnabled(false);//关闭旋转功能
		mMapView.regMapTouchListner(new MKMapTouchListener() {
			
			@Override
			public void onMapDoubleClick(GeoPoint point) {
				mHandler.sendEmptyMessage(MAP_MOVE_FINISH);
			}

			@Override
			public void onMapClick(GeoPoint point) {
			}

			@Override
			public void onMapLongClick(GeoPoint point) {
			}
		});
		JxwifiApplication app = JxwifiApplication.getInstance();
		mMapView.regMapViewListener(app.mBMapManager, new MKMapViewListener() {
			
			@Override
			public void onMapMoveFinish() {
				mHandler.sendEmptyMessage(MAP_MOVE_FINISH);
			}
			
			@Override
			public void onMapLoadFinish() {
				
			}
			
			@Override
			public void onMapAnimationFinish() {
				
			}
			
			@Override
			public void onGetCurrentMap(Bitmap b) {
				
			}
			
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				
			}
		});
	}
	
	/**
	 * Leaves child 0 of the map view in place and removes children from index 1. The hotspot
	 * buttons for list are re-added and the map refreshed when i reaches the last child index.
	 */
	protected void removeChildView(MapView mapView,List<Hotspot> list){
		for (int i = 1; i < mapView.getChildCount(); i++) {
			mapView.removeViewAt(i);
			if(i==(mapView.getChildCount()-1)){
				for (int j = 0; j < list.size(); j++) {
					addHotspotView(mapView, list.get(j));
				}
				mapView.refresh();
			}
		}
	}
	/**
	 * Counts MAP_MOVE_FINISH messages; handleMessage uses it to skip the first move when the
	 * activity was opened for a specific hotspot.
	 */
	private int moveTimes;
	
	/**
	 * Called from each onResume, and onPause stops the controller, so every resume gets a fresh
	 * controller and a fresh first-fix cycle.
	 */
	private void initBLocation(){
		myLocationCallBack = new MyLocationCallBack();
		locationController = new BaiduLocationController(this,myLocationCallBack);
		locationController.start(1);
	}
	
	private void initBMap() {
		mMKSearch = new MKSearch();
		mMKSearch.init(JxwifiApplication.getInstance().mBMapManager, new MySearchListener());
	}
	
	/**
	 * Places a tappable button at the hotspot's position. A tap centres the map on it and opens
	 * the detail dialog, sized from the screen dimensions saved in onCreate.
	 */
	protected void addHotspotView(MapView mapView, final Hotspot hotspot) {
		final GeoPoint pt = new GeoPoint((int) (hotspot.getLat()*1E6),(int) (hotspot.getLng()*1E6));
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.map_hotsot);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				animateTo(pt);
				CustomDialogUtil.showHotspotDetailDialog(mContext,PreferenceUtils.getScreenWidth(mContext), PreferenceUtils.getScreenHeight(mContext), hotspot);
			}
		});
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pt, 48);
		mapView.addView(button, layoutParam);
	}

	/**
	 * The zoom is set before the animation starts, so the map pans at the new level.
	 */
	public void animateTo(GeoPoint pt,float zoom) {
		mapController.setZoom(zoom);
		mapController.animateTo(pt);
	}
	
	protected void animateTo(GeoPoint pt) {
		mapController.animateTo(pt);
	}
	
	/**
	 * Removes only the topmost overlay, and only when more than one exists, so the first overlay
	 * in the list stays.
	 */
	private void clearOverLayers(){
		if(mMapView.getOverlays().size()>1){
			mMapView.getOverlays().remove(mMapView.getOverlays().size()-1);
		}
	}

	/**
	 * Takes degrees and converts them to microdegrees the same way as elsewhere, e.g. 116.404
	 * becomes 116404000.
	 */
	private void animateTo(double latitude,double longitude,float zoom){
		mapController.setZoom(zoom);
		GeoPoint pt = new GeoPoint((int) (latitude*1E6),(int) (longitude*1E6));
		mMapView.getController().animateTo(pt);
	}
	
	private void animateTo(double latitude,double longitude){
		GeoPoint pt = new GeoPoint((int) (latitude*1E6),(int) (longitude*1E6));
		mMapView.getController().animateTo(pt);
	}
	
	/**
	 * Adds a plain marker button anchored at pt; it has no click handler.
	 */
	protected void showDetailView(MapView mapView, GeoPoint pt) {
		Button button = new Button(this);
		button.setBackgroundResource(R.drawable.map_location_btn_press);
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pt,
				48);
		mapView.addView(button, layoutParam);
	}

	protected void removeOverLay(MapView mapView, View detailView) {
		mapView.getOverlays().remove(detailView);
		mapView.refresh();
	}
	
	/**
	 * Removes every overlay, the location marker included, so callers that still want the marker
	 * must redraw it afterwards, as onItemClick does.
	 */
	protected void clearOverlay(MapView mapView){
		mapView.getOverlays().clear();
		mapView.refresh();
	}
	
	/**
	 * Looks up the controls of the main layout and routes clicks, text changes and the pop-up
	 * toggle to this activity's handlers.
	 */
	private void initWedget() {
		backBtn = (Button) findViewById(R.id.bmap_back);
		backBtn.setOnClickListener(this);
		deleteBtn = (Button)findViewById(R.id.bmap_input_delete_btn);
		deleteBtn.setOnClickListener(this);
		gmapBtn = (Button) findViewById(R.id.bmap_gmap_btn);
		gmapBtn.setOnClickListener(this);
		locationBtn = (ImageButton) findViewById(R.id.bmap_location_btn);
		locationBtn.setOnClickListener(this);
		zoomInBtn = (ImageButton) findViewById(R.id.bmap_zoomin_btn);
		zoomInBtn.setOnClickListener(this);
		zoomOutBtn = (ImageButton) findViewById(R.id.bmap_zoomout_btn);
		zoomOutBtn.setOnClickListener(this);
		listBtn = (Button) findViewById(R.id.bmap_switchMapOrList);
		listBtn.setOnClickListener(this);
		inputEt = (EditText) findViewById(R.id.bmap_input);
		inputEt.addTextChangedListener(textWatcher);
		inputEt.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		hotspotCountTx = (TextView) findViewById(R.id.hotspotCount);
		popToggleBtn = (ToggleButton) findViewById(R.id.popwindow_togglebtn);
		popToggleBtn.setOnCheckedChangeListener(this);
		rootView = findViewById(R.id.rootView);
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before super.onDestroy so its resources go with the activity.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops locating while the activity is not visible and closes the pop-up, which also
		// unchecks the toggle button.
		locationController.stop();
		closePop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stores the launching intent so handleMessage can check its hotspot extras once the first
		// fix arrives.
		lIntent = getIntent();
		initBLocation();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards saved and restored state to the map view so it can keep its own state.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bmap_back:
			finish();
			break;
		case R.id.bmap_zoomin_btn:
			mapController.zoomIn();
			break;
		case R.id.bmap_zoomout_btn:
			mapController.zoomOut();
			break;
		case R.id.bmap_location_btn:
			// Re-arms the first-fix gate and marks a relocation, so the next fix moves the map and
			// searches around the user rather than showing an intent hotspot.
			isFirstLocationSuccess = true;
			isReLocation = true;
			locationController.start(1);
			break;
		case R.id.bmap_switchMapOrList:
			// Searches around the current map centre, converting its microdegrees back to degrees;
			// the longitude is passed first, matching searchNearbyHotspots' parameter order.
			GeoPoint gp = mMapView.getMapCenter();
			float queryDistance = calDistance();
			searchNearbyHotspots(gp.getLongitudeE6()/1E6,gp.getLatitudeE6()/1E6,queryDistance);
			break;
		case R.id.bmap_gmap_btn:
			// Switches maps only when the preference says the device supports the other map; it
			// records choice 2 as the current map and closes this activity.
			boolean isSupportGoogleMap = PreferenceUtils.getIsSupportGoogleMap(this);
			if(isSupportGoogleMap){
				PreferenceUtils.setCurrentMap(this, 2);
				startActivity(new Intent(this, GoogleMapActivity.class));
				finish();
			}else{
				ToastUtil.toast(mContext, "您的设备不支持Google地图", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.bmap_input:
			// Hands the map centre in degrees, a default search distance and the request code to
			// the search screen, then finishes this activity.
			Intent sechIntent = new Intent(); 
			GeoPoint sepoint = mMapView.getMapCenter();
			sechIntent.putExtra("code", MapConstants.REQUEST_CODE_BDMAP);
			sechIntent.putExtra("search", true);
			sechIntent.putExtra("lati", sepoint.getLatitudeE6()/1E6);
			sechIntent.putExtra("longi", sepoint.getLongitudeE6()/1E6);
			sechIntent.putExtra("dis", MapConstants.DEFAULT_ALL_CITY_SEARCH_DISTANCE);
			sechIntent.setClass(this, SearchHotspotActivity.class);
			startActivityForResult(sechIntent,MapConstants.REQUEST_CODE_BDMAP);
			finish();
			break;
		case R.id.bmap_input_delete_btn:
			inputEt.setText("");
			break;
		// Behaves the same as the pop-up's back key: on the country list it closes the pop-up, and
		// on the city list it goes back to the countries.
		case R.id.pop_search_cancel_btn:
			switch (CURRENT_LIST){
			case COUNTRY_LIST:
				queryCountriesFlag = true;
				closePop();
				break;
			case CITY_LIST:
				queryCountries();
				queryCitiesFlag = true;
				setCurrentlist(COUNTRY_LIST);
				break;
			}
			break;
		case R.id.pop_search_input_delete_btn:
			popInputEt.setText("");
			break;
		}

	}
	
	public void logMsg(String message){
		Log.e("BaiduMap", message);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case BAIDU_MAP_LOACATION:
			Log.e("=====", "===========");
			break;
		case LOCATION_SUCCESS:
			if (isFirstLocationSuccess) {
				isFirstLocationSuccess = false;
				if(lIntent != null){
					// The intent's hotspot is shown only when an ssid extra is present and not
					// empty, and the user has not pressed the location button. The other extras
					// fall back to 0 and the default coordinates.
					if(lIntent.getStringExtra("ssid") != null && !lIntent.getStringExtra("ssid").equals("") && !isReLocation){
						String name = lIntent.getStringExtra("name");
						String ssid = lIntent.getStringExtra("ssid");
						String address = lIntent.getStringExtra("address");
						double distance = lIntent.getDoubleExtra("dis",0);
						double longi = lIntent.getDoubleExtra("longi", MapConstants.DEFAULT_LONGITUDE);
						double lati = lIntent.getDoubleExtra("lati", MapConstants.DEFAULT_LATITUDE);
						Hotspot ht = new Hotspot();
						ht.setName(name);
						ht.setSsid(ssid);
						ht.setDistance(distance);
						ht.setAddress(address);
						ht.setLat(lati);
						ht.setLng(longi);
						// The location marker is put at the hotspot itself, not at the user's fix,
						// and only that one hotspot is drawn.
						BaiduMapManager.showMyLocationOverlay(mMapView, lati, longi);
						List<Hotspot> htList=new ArrayList<Hotspot>();
						htList.add(ht);
						addHotspotOverlay(htList);
					}else{
						// Without an intent hotspot, the search covers half of about 80% of the
						// screen height, as worked out by calDistance, around the fix.
						BaiduMapManager.showMyLocationOverlay(mMapView, dLati, dLngi);
						float queryDistance = calDistance();
						searchNearbyHotspots(dLngi,dLati,queryDistance);
					}
				}else{
					BaiduMapManager.showMyLocationOverlay(mMapView, dLati, dLngi);
					float queryDistance = calDistance();
					searchNearbyHotspots(dLngi,dLati,queryDistance);
				}
			}

			break;
		case NO_HOTSPOT_DATA://没有离线热点数据时，显示下载对话框
			showDownloadOfflineDataDialog(this);
			break;
		// When opened for a specific hotspot, the first move (moveTimes becomes 1) is skipped;
		// from the second move on, the distance is recalculated.
		case MAP_MOVE_FINISH:
			moveTimes ++;
			mMapView.getMapCenter();
			if(lIntent !=null){
				if(lIntent.getStringExtra("ssid") != null && !lIntent.getStringExtra("ssid").equals("")&& moveTimes < 2){
					break;
				}else{
					calDistance();
				}
			}else{
				calDistance();
			}
			break;
		case SEARCH_FAIL:
			ToastUtil.toast(mContext, "获取附近热点失败~", Toast.LENGTH_LONG);
			hotspotCountTx.setText("获取热点失败,请重新刷新~");
			break;
		}
		// Returning false means the Handler also passes the message on to its own handleMessage.
		return false;
	}
	
	/**
	 * Turns the current zoom into a search radius: MapScaleSize gives a scale for the rounded zoom
	 * level and the pixel length of that scale on this map, and from those the radius covering
	 * part of the screen height is worked out.
	 */
	private float calDistance(){
		int zoomLevel =Math.round (mMapView.getZoomLevel());
		int sacle =MapScaleSize.getScale(zoomLevel);
		int pix = MapScaleSize.meterToPixels(mMapView, sacle);
		int screenHeight = PreferenceUtils.getScreenHeight(this);//屏幕高度
		// Example: a saved height of 1000 pixels and a scale of 1000 drawn as 100 pixels give (800
		// / 100) * 1000 / 1000 / 2 = 4. If pix is 0, the float division gives infinity, which the
		// cap below turns into 10.
		float queryDistance = ((screenHeight*0.8f) / pix)*sacle/1000/2;
		// The result is clamped to the range 2 to 10, so very close or very far zoom levels still
		// search a bounded area.
		if(queryDistance>=10){
			queryDistance = 10;
		}
		if(queryDistance<=2){
			queryDistance = 2;
		}
	return queryDistance;
	}

	
	/**
	 * Draws hotspots into an OverlayHotspot, first emptying any previous one. Here the full list
	 * is replaced when queryHotspotFlag is true, and the flag is then cleared.
	 */
	private void addHotspotOverlay2(List<Hotspot> hotspots){
		if(queryHotspotFlag){
			allHotspotList = hotspots;
			queryHotspotFlag = false;
		}
		if(hotspots.size()>0){
			Drawable mark= getResources().getDrawable(R.drawable.map_location_btn_blue);
			if(itemOverlay!=null){
				itemOverlay.removeAll();
				mMapView.refresh();
			}
			itemOverlay = new OverlayHotspot(this,hotspots, mark, mMapView);
			mMapView.getOverlays().add(itemOverlay);
			List<OverlayItem>olist=new ArrayList<OverlayItem>();
		for (int i = 0; i < hotspots.size(); i++) {
			Hotspot ht = hotspots.get(i);
			GeoPoint gp = new GeoPoint((int) (ht.getLat()*1E6),(int) (ht.getLng()*1E6));
			OverlayItem item2 = new OverlayItem(gp, "item2", "item2");
			item2.setMarker(mark);
			olist.add(item2);
		}
		itemOverlay.addItem(olist);
		mMapView.refresh();
		hotspotCountTx.setText(getString(R.string.txt_nearby_hotspot)+ hotspots.size());
		}else{
			hotspotCountTx.setText(getString(R.string.txt_nearby_no_hotspot));
		}
	}
	
	/**
	 * Draws the hotspots with the red marker through BaiduMapManager and shows their count, or the
	 * no-hotspot text for an empty list. Any exception is printed and the count label left
	 * unchanged.
	 */
	private void addHotspotOverlay(List<Hotspot> hotspots){
		try {
			// While the search box holds text, the list drawn is a filter result, so
			// allHotspotList keeps the earlier full set for the next filter run.
			if(!queryHotspotFlag){
				allHotspotList = hotspots;
			}
			BaiduMapManager.addItemizedOverlay(this, mMapView, R.drawable.map_location_btn_red,hotspots);
			if(hotspots.size()>0){
				hotspotCountTx.setText(getString(R.string.txt_nearby_hotspot)+ hotspots.size());
			}else{
				hotspotCountTx.setText(getString(R.string.txt_nearby_no_hotspot));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks whether to download offline hotspot data; agreeing opens the download screen and closes
	 * this activity.
	 */
	private void showDownloadOfflineDataDialog(Context context) {
		// A new dialog is built only if none exists or the previous one is no longer showing, so
		// repeated NO_HOTSPOT_DATA messages don't stack dialogs.
		if(dLoadOfflineDatadialog == null || !dLoadOfflineDatadialog.isShowing()){
			// Example: on a 720 x 1280 screen the dialog is 700 wide and 620 high.
			dLoadOfflineDatadialog = new CustomDialog(context, PreferenceUtils.getScreenWidth(context) - 20, PreferenceUtils.getScreenHeight(context)/2 -20, R.layout.dialog_prompt, R.style.Theme_dialog);
			TextView content = (TextView) dLoadOfflineDatadialog.findViewById(R.id.dialog_content);
			Button yesBtn = (Button) dLoadOfflineDatadialog.findViewById(R.id.dialog_yes_btn);
			Button noBtn = (Button) dLoadOfflineDatadialog.findViewById(R.id.dialog_no_btn);
			content.setText(R.string.download_offline_data_prompt);
			yesBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BaiduMapActivity.this, DownloadOfflineHotspotDataActivity.class));
					dLoadOfflineDatadialog.dismiss();
					finish();
				}
			});
			noBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dLoadOfflineDatadialog.dismiss();
				}
			});
			dLoadOfflineDatadialog.show();
		}
	}
	
	/**
	 * Filters whichever pop-up list CURRENT_LIST names with the full current field text. The
	 * adapter for that list must already exist, which queryCountries and queryCitiesByCountry
	 * ensure before the pop-up is used.
	 */
	class PopSearchInputTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s,int start, 
				int count,int after) {	
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			switch (CURRENT_LIST){
			case COUNTRY_LIST:
				countriesAdapter.getFilter().filter(popInputEt.getText().toString());
				break;
			case CITY_LIST:			
				citiesAdapter.getFilter().filter(popInputEt.getText().toString());
				break;
			}
		}
		
	}
	/*
	 * EditText监听
	 */
	class SearchInputTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		} 

		@Override
		public void beforeTextChanged(CharSequence s,int start, 
				int count,int after) {		
		}
		
		/**
		 * An empty box clears queryHotspotFlag, so the filter's result for "" (the whole set) is
		 * stored again as allHotspotList; any text sets it, so narrowed results are drawn without
		 * replacing the full set.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().equals("")){
				queryHotspotFlag = false;
			}else{
				queryHotspotFlag = true;
			}
			hotspotSearchFilter.filter(s);			//过滤热点
		}
	}

	/**
	 * Fills the country list before showing the pop-up; unchecking the toggle closes it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.popwindow_togglebtn:
			if (isChecked) {
				queryCountries();
				popWindow.showAtLocation(rootView, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				closePop();
			}
			break;
		}
	}
	
	//关闭popWindow
	private void closePop(){
		popWindow.dismiss();
		popToggleBtn.setChecked(false);
	}
	
	/**
	 * 设置CitiesListAdapter列表adapter
	 * @param cities
	 */
	private void setCitiesListAdapter(List<MajorCity> cities){
		// Records the list actually shown, so onItemClick can map a clicked position back to a
		// city after filtering. An empty list reveals the no-result prompt.
		queryCitiesList = cities;
		if(cities.size()<1){
			opPromptTx.setVisibility(View.VISIBLE);
		}else{
			opPromptTx.setVisibility(View.GONE);
		}
		// A new adapter is built for each result, so the filtered list becomes the adapter's
		// mList; that is why the filter keeps the full set separately in allCitiesList.
		citiesAdapter = new CitiesListAdapter(this, R.layout.map_listitem_city,
				cities,mHandler);
		resultListView.setAdapter(citiesAdapter);
	}

	/**
	 * 设置CountriesAdapter列表adapter
	 * @param countries
	 */
	private void setCountriesAdapter(List<MajorCity> countries){
		// Same as for cities: queryCountryList always equals what the list view shows.
		queryCountryList = countries;
		if(countries.size()<1){
			opPromptTx.setVisibility(View.VISIBLE);
		}else{
			opPromptTx.setVisibility(View.GONE);
		}
		countriesAdapter = new CountriesListAdapter(this, R.layout.map_listitem_country,
				countries,mHandler);
		resultListView.setAdapter(countriesAdapter);
	}

	
	/*
	 * 查询所有国家
	 */
	private void queryCountries() {
		// A missing data file is only printed here, leaving the previous adapter in place; the
		// city and hotspot queries ask for the download dialog instead.
		try {
			countrylist = searchHotspot.queryAllCountries();
			setCountriesAdapter(countrylist);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 查询国家对应的城市
	 */
	private void queryCitiesByCountry(String country){
		// On a missing data file, NO_HOTSPOT_DATA is posted so handleMessage shows the download
		// dialog.
		try {
			citylist = searchHotspot.queryCitiesByCountryName(country);
			setCitiesListAdapter(citylist);
		} catch (FileNotFoundException e) {
			mHandler.sendEmptyMessage(NO_HOTSPOT_DATA);
			e.printStackTrace();
		}
	}
	
	/*
	 * 查询城市热点
	 */
	private List<Hotspot> queryHotspotsByCity2(String cityName){
		// Reads a city's hotspots straight from the local data; a missing file posts
		// NO_HOTSPOT_DATA and returns null.
		List<Hotspot> hotspotsList = null;
		try {
			hotspotsList = searchHotspot.queryHotspotByCity(cityName);
		} catch (FileNotFoundException e) {
			mHandler.sendEmptyMessage(NO_HOTSPOT_DATA);
			e.printStackTrace();
		}
	return hotspotsList;
	}
	/*
	 * 查询城市热点
	 */
	private List<Hotspot> queryHotspotsByCity(String cityName){
		// Uses the first city record matching the name and runs QueryHotspotTask at that city's
		// coordinates. Returns null when no record matches, the data file is missing, or the task
		// is interrupted or fails.
		List<Hotspot> hotspotsList = null;
		try {
			List<MajorCity> queryCityInfoByCityName = searchHotspot.queryCityInfoByCityName(cityName);
			if(queryCityInfoByCityName.size()>0){
				MajorCity majorCity = queryCityInfoByCityName.get(0);
				QueryHotspotTask queryHotspotTask = new QueryHotspotTask(this, null);
				MapLatLng mapLatLng = new MapLatLng();
				mapLatLng.setLat(majorCity.getLatitude());
				mapLatLng.setLng(majorCity.getLongitude());
				AsyncTask<MapLatLng, Integer, List<Hotspot>> execute = queryHotspotTask.execute(mapLatLng);
				try {
					// get() blocks the calling thread until the task has finished, so the caller
					// receives the list itself rather than a pending result.
					hotspotsList = execute.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			mHandler.sendEmptyMessage(NO_HOTSPOT_DATA);
			e.printStackTrace();
		}
	return hotspotsList;
	}
	
	/***
	 * 设置当前弹出窗口listview
	 * @param currentList 国家、城市列表
	 */
	private void setCurrentlist(int currentList){
		// Besides storing the list kind, it switches the search hint so that the field shows which
		// list is being filtered.
		CURRENT_LIST = currentList;
		switch (CURRENT_LIST) {
		case COUNTRY_LIST:
			popInputEt.setHint(getString(R.string.txt_country));
			break;
		case CITY_LIST:
			popInputEt.setHint(getString(R.string.txt_city));
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A country click loads that country's cities into the pop-up; a city click fetches its
		// hotspots, moves the map to the city at the all-city zoom, draws the marker and hotspots,
		// then resets the pop-up to the country list and closes it.
		String city;
		switch (CURRENT_LIST) {
		case COUNTRY_LIST:
			// While the flag is still true no filtering has happened, so the position indexes the
			// full country list; otherwise it indexes the filtered list shown.
			if(queryCountriesFlag){
				country = countrylist.get(position).getCountry();
			}else{
				country = queryCountryList.get(position).getCountry();
			}
			queryCitiesByCountry(country);
			// The list is switched to CITY_LIST before the text is cleared, so the text watcher
			// filters the new city adapter rather than the country one, taking this country's
			// cities as the full list.
			setCurrentlist(CITY_LIST);
			queryCitiesFlag = true;
			popInputEt.setText("");
			break;
		case CITY_LIST:
			// The same position mapping as for countries; both branches fetch the hotspots for the
			// chosen name.
			if(queryCitiesFlag){
				city = citylist.get(position).getCityName();
				queryHotspotsByCityList = queryHotspotsByCity(city);
			}else{
				city = queryCitiesList.get(position).getCityName();
				queryHotspotsByCityList = queryHotspotsByCity(city);
			}
			try {
				// The city is looked up again for its coordinates. If no record matches, nothing
				// on the map changes, though the pop-up is still reset below.
				List<MajorCity> queryCityInfoByCityName = searchHotspot.queryCityInfoByCityName(city);
				if(queryCityInfoByCityName.size()>0){
					// Clearing removes the location marker too, so it is redrawn at the city
					// centre right after the camera moves.
					clearOverlay(mMapView);
					MajorCity majorCity = queryCityInfoByCityName.get(0);
					animateTo(majorCity.getLatitude(),majorCity.getLongitude(),MapConstants.BMAP_ZOOM_ALL_CITY_LEVEL);
					BaiduMapManager.showMyLocationOverlay(mMapView, majorCity.getLatitude(),majorCity.getLongitude());//显示位置覆盖物
					if(queryHotspotsByCityList!=null && queryHotspotsByCityList.size()>0){
						addHotspotOverlay(queryHotspotsByCityList);
					}else{
						hotspotCountTx.setText(getString(R.string.txt_nearby_no_hotspot));
						ToastUtil.toast(this, getString(R.string.txt_nearby_no_hotspot), Toast.LENGTH_SHORT);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
			
			// Clearing the text while CURRENT_LIST is still CITY_LIST filters the city adapter;
			// then the pop-up closes and goes back to countries with a fresh city flag.
			popInputEt.setText("");
			closePop();
			queryCitiesFlag = true;
			setCurrentlist(COUNTRY_LIST);
			break;
		}
	}
	

	/**
	 * Matches hotspots against the trimmed search text as a substring of ssid, address, city or
	 * pinyin, skipping null fields. Empty text matches every hotspot.
	 */
	private class HotspotSearchFilter extends Filter {

		private List<Hotspot>resultList;	//搜索结果

		public HotspotSearchFilter() {
		}

		/**
		 * 根据查询条件(constraint)进行过滤
		 * @param constraint 查询条件
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The framework's Filter runs this on a worker thread and publishResults on the UI
			// thread, so only publishResults touches the map.
			Log.d("HotspotSearchFilter", "performFiltering");
			List<Hotspot> result = new LinkedList<Hotspot>();
			String condition = (String)constraint;
			condition = condition.trim();
			try {
				for (Hotspot obj : allHotspotList) {
					if ("".equals(condition)) {
						result.add(obj);
					} else if ((obj.getSsid()!=null&&obj.getSsid().contains(condition))
							||(obj.getAddress()!=null&&obj.getAddress().contains(condition))
							||(obj.getCity()!=null&&obj.getCity().contains(condition))
							||(obj.getPinYin()!=null&&obj.getPinYin().contains(condition))) {
						result.add(obj);
					}
				}
			} catch (Exception e) {
				Log.d("HotspotSearchFilter", e.toString());
			}
			FilterResults fr = new FilterResults();
			fr.values = result;
			fr.count = result.size();
			return fr;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			Log.d("HotspotSearchFilter", "publishResults");
			// Drawing goes through addHotspotOverlay, which, depending on queryHotspotFlag, also
			// decides whether this result becomes the new full list.
			resultList = (List<Hotspot>) results.values;
			addHotspotOverlay(resultList);
		}
	}

	/**
	 * resultListView 设置adapter
	 *
	 */
	class CitiesListAdapter extends BaseAdapter implements Filterable {

		/**
		 * Shows each city with its country in the pop-up list. Its filter builds a new adapter
		 * from each result, swapping it into the list view.
		 */
		public final static String TAG = "CitiesListAdapter";

		public List<MajorCity> resultList;	//搜索结果
		private Context mContext;
		private int mItemLayout;
		private List<MajorCity> mList;		//数据源
		private Handler mHandler;
		private MySearchFilter	filter;		//搜索过滤器

		public CitiesListAdapter(Context context, int itemLayout, List<MajorCity>list, Handler handler) {
			this.filter = new MySearchFilter();
			mContext = context;
			mItemLayout = itemLayout;
			this.mList = list;
			mHandler = handler;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public MajorCity getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given; every position receives the same background
		 * drawable.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				LayoutInflater inflater=LayoutInflater.from(mContext);
				convertView=inflater.inflate(mItemLayout, null);
			}
			TextView cityName = (TextView)convertView.findViewById(R.id.city_name);
			TextView countryName = (TextView)convertView.findViewById(R.id.country_name);
			MajorCity mc = mList.get(position);
			cityName.setText(mc.getCityName());
			countryName.setText(mc.getCountry());
			// 设置背景
			if (position == 0) {
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			} else if (position == mList.size() - 1) {
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			} else {
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			}
			return convertView;
		}
		
		@Override
		public Filter getFilter() {
			return filter;
		}

		private class MySearchFilter extends Filter {

			public MySearchFilter() {
			}

			/**
			 * 根据查询条件(constraint)进行过滤
			 * @param constraint 查询条件
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				Log.d(TAG, "performFiltering");
				List<MajorCity> result = new LinkedList<MajorCity>();
				String condition = (String)constraint;
				condition = condition.trim();
				// On the first run after the flag is set, the adapter's list (the whole country's
				// cities) is taken as the full set, and later runs then filter that set rather
				// than a narrowed result.
				if(queryCitiesFlag){
					allCitiesList = mList;
					queryCitiesFlag = false;
				}
				try {
					// A city matches when the trimmed text is a substring of its name, its pinyin
					// or its country; empty text keeps every city.
					for (MajorCity obj : allCitiesList) {
						if ("".equals(condition)) {
							result.add(obj);
						} else if ((obj.getCityName()!=null&&obj.getCityName().contains(condition))
								||(obj.getCityPinyin()!=null&&obj.getCityPinyin().contains(condition))
								||(obj.getCountry()!=null&&obj.getCountry().contains(condition))) {
							result.add(obj);
						}
					}
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				FilterResults fr = new FilterResults();
				fr.values = result;
				fr.count = result.size();
				return fr;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				Log.d(TAG, "publishResults");
				resultList = (List<MajorCity>) results.values;
				// Replaces the list view's adapter with one built from the result; the new
				// adapter's own filter still searches allCitiesList.
				setCitiesListAdapter(resultList);
			}
		}

	}

	/**
	 * resultListView 设置adapter
	 *
	 */
	class CountriesListAdapter extends BaseAdapter implements Filterable {

		/**
		 * Shows country names in the pop-up; it works like CitiesListAdapter, with allCountryList
		 * and queryCountriesFlag in place of the city equivalents.
		 */
		public final static String TAG = "CountriesListAdapter";

		public List<MajorCity> resultList;	//搜索结果
		private Context mContext;
		private int mItemLayout;
		private List<MajorCity> mList;		//数据源
		private Handler mHandler;
		private MySearchFilter	filter;		//搜索过滤器

		public CountriesListAdapter(Context context, int itemLayout, List<MajorCity>list, Handler handler) {
			this.filter = new MySearchFilter();
			mContext = context;
			mItemLayout = itemLayout;
			this.mList = list;
			mHandler = handler;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public MajorCity getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				LayoutInflater inflater=LayoutInflater.from(mContext);
				convertView=inflater.inflate(mItemLayout, null);
			}
			TextView name = (TextView)convertView.findViewById(R.id.country_name);
			MajorCity mc = mList.get(position);
			name.setText(mc.getCountry());
			// 设置背景
			if (position == 0) {
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			} else if (position == mList.size() - 1) {
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			} else {
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			}
			return convertView;
		}
		
		@Override
		public Filter getFilter() {
			return filter;
		}

		private class MySearchFilter extends Filter {

			public MySearchFilter() {
			}

			/**
			 * 根据查询条件(constraint)进行过滤
			 * @param constraint 查询条件
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				Log.d(TAG, "performFiltering");
				List<MajorCity> result = new LinkedList<MajorCity>();
				String condition = (String)constraint;
				condition = condition.trim();
				// The first run after queryCountriesFlag is set copies the adapter's list in as
				// the full country set.
				if(queryCountriesFlag){
					allCountryList = mList;
					queryCountriesFlag = false;
				}
				try {
					// A country matches when the text is a substring of its name or of
					// Tools.getPinYin of the name; a null country never matches a non-empty text.
					for (MajorCity obj : allCountryList) {
						if ("".equals(condition)) {
							result.add(obj);
						} else if ((obj.getCountry()!=null&&(obj.getCountry().contains(condition)
								||Tools.getPinYin(obj.getCountry()).contains(condition)))) {
							result.add(obj);
						}
					}
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				FilterResults fr = new FilterResults();
				fr.values = result;
				fr.count = result.size();
				return fr;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				Log.d(TAG, "publishResults");
				resultList = (List<MajorCity>) results.values;
				setCountriesAdapter(resultList);
			}
		}

	}
	
	/**
	 * No result code gets any handling of its own; only the superclass sees the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		default:
			break;
		}
	
	}
	
	/**
	 * Handles MKSearch callbacks. Only address and point-of-interest results get handling; the
	 * route, bus, share, detail and suggestion callbacks are left empty.
	 */
	public class MySearchListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// A non-zero error is shown as its number; otherwise the map moves to the found point,
			// and result type 0 toasts the coordinates in degrees while type 1 toasts the address.
			if(error != 0){
				String str=String.format("错误号：%d",error);
				Toast.makeText(BaiduMapActivity.this, str, Toast.LENGTH_LONG).show();  
			}else{
				animateTo(res.geoPt);
				if(res.type==0){
					String strInfo=String.format("纬度：%f 经度：%f",res.geoPt.getLatitudeE6()/1E6,res.geoPt.getLongitudeE6()/1E6);
					Toast.makeText(BaiduMapActivity.this, strInfo, Toast.LENGTH_LONG).show();  
				}
				if(res.type==1){
					String strInfo=res.strAddr;
					Toast.makeText(BaiduMapActivity.this, strInfo, Toast.LENGTH_LONG).show();  
				}
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// 错误号可参考MKEvent中的定义
			if (error == 100) {
				Toast.makeText(BaiduMapActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_LONG).show();
			}
			// 各种类型的结果搜索成功，error值为0
			else if (error == 0 && res != null) {
				// Points of interest replace every existing overlay.
				if (res.getAllPoi().size() > 0) {
					PoiOverlay poiOverlay = new PoiOverlay(BaiduMapActivity.this,mMapView);
					poiOverlay.setData(res.getAllPoi()); 
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					mMapView.refresh();
					// Each point with a position is animated to in turn, so the map ends on the
					// last one that has a point.
					for (MKPoiInfo info : res.getAllPoi()) {
						if (info.pt != null) {
							animateTo(info.pt);
						}
					}
				} else {
					Toast.makeText(BaiduMapActivity.this, getString(R.string.search_no_result),
							Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(BaiduMapActivity.this, "搜索出错啦..", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}
		
		@Override  
	public void onGetBusDetailResult(MKBusLineResult arg0, int iError) {  
	}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
			
		}  

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("BaiduMapActivity", "onKeyDown : " + keyCode);
        // Only the back key finishes the activity, before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        // After finish has been requested for the back key, the key event still goes on to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Takes the distance from calDistance, in the unit the offline query uses. The online path
     * multiplies it by 1000 first.
     */
    private void searchNearbyHotspots(double longitude, double latitude, float distance){
    	// The local hotspot database is used only when its file passes the minimum-size check;
    	// otherwise the search goes online.
    	if(FileUtils.isAssetsSizeFile(MapConstants.dbPathCn + MapConstants.DATABASE_NAME,MapConstants.HOTSPOT_DB_FILE_MIN_SIZE)){
    		hotspotCountTx.setText("正在加载热点...");
			try {
				list = searchHotspot.queryHotspotsByLatLngDisOfBaidu(longitude,latitude,distance);
				// Doubles the radius until enough hotspots are found or the maximum search
				// distance is reached, e.g. a start of 2 queries at 2, 4, 8 and so on, and the
				// last list found is drawn.
				while(list.size()<MapConstants.NORMAL_MIN_SEARCH_HOTSPOTS_NO && distance < MapConstants.NORMAL_MAX_SEARCH_DISTANCE){
					distance*=2;
					list = searchHotspot.queryHotspotsByLatLngDisOfBaidu(longitude, latitude, distance);
				}
				addHotspotOverlay(list);
			} catch (FileNotFoundException e) {
				this.mHandler.sendEmptyMessage(NO_HOTSPOT_DATA);
				e.printStackTrace();
			}
		}else{
			searchNearbyHotspotsOnline(longitude, latitude, distance*1000);
		}
		
		
    }
	private void searchNearbyHotspotsOnline(final double longitude,
			final double latitude, final float distance) {
		hotspotCountTx.setText("正在加载热点...");
    	// The request carries the coordinate type constant MapConstants.BD09 alongside the
    	// position, so the server reads the coordinates as this map's system.
    	ArrayList<NameValuePair> parameters = HotspotOnlineSearch.setParamsSearchOnline(MapConstants.BD09, longitude, latitude, distance, mContext);
		HttpController.getInstance().exe(parameters, MapConstants.API_HOTSPOTS_ONLINE_SEARCH, new HttpCallBack() {
			
			@Override
			public void onSuccess(String response) {
				LogUtil.e("searchNearbyHotspots", response.toString());
				try {
					ArrayList<Hotspot> hotspotsList = HotspotOnlineSearch.getHotspots(response);
					// Too few results below a distance of 20000 start another request at twice the
					// distance, e.g. 2000, 4000, 8000, 16000, 32000, after which it stops. The
					// results in hand are still drawn at once, and each wider response is drawn
					// when it arrives.
					if(hotspotsList.size()<MapConstants.NORMAL_MIN_SEARCH_HOTSPOTS_NO && distance < 20000){
						float searchDis = distance*2;
						searchNearbyHotspotsOnline(longitude, latitude,searchDis);
					}
					addHotspotOverlay(hotspotsList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFail(String response) {
				LogUtil.e("searchNearbyHotspots", "搜索失败~");
				mHandler.sendEmptyMessage(SEARCH_FAIL);
				
			}
		});
	}
	
}
