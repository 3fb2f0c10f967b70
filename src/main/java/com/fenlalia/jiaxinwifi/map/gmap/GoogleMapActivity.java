/*
 * Shows WiFi hotspots as markers on a Google map, falling back to BaiduMapActivity when no
 * GoogleMap can be obtained from the layout's map fragment. Location fixes arrive from a Baidu
 * location controller, a Google Play services LocationClient or, in locationMode, the platform GPS
 * provider. Each source writes dLati and dLngi and posts LOCATION_SUCCESS to the Handler.
 * handleMessage then centres the camera and loads hotspots, either from the offline database
 * through SearchHotspot or online through HttpController. addMarkers draws them and fills two
 * index-aligned lists that onMarkerClick reads to open a hotspot's detail dialog. A popup lets the
 * user pick a country and then a city through filterable adapters, and a text field filters the
 * hotspots currently loaded.
 */
package com.fenlalia.jiaxinwifi.map.gmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.fenlalia.jiaxinwifi.location.BaiduLocationController;
import com.fenlalia.jiaxinwifi.location.GPSManager;
import com.fenlalia.jiaxinwifi.location.LocationCallBack;
import com.fenlalia.jiaxinwifi.location.LocationCommon;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.map.bmap.BaiduMapActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.CoordinateTransform;
import com.fenlalia.jiaxinwifi.map.hotspot.DownloadOfflineHotspotDataActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.HotspotOnlineSearch;
import com.fenlalia.jiaxinwifi.map.hotspot.SearchHotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.SearchHotspotActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.util.CustomDialogUtil;
import com.fenlalia.jiaxinwifi.map.util.FileUtils;
import com.fenlalia.jiaxinwifi.map.util.LogUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.MapScaleSize;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.fenlalia.jiaxinwifi.map.util.ToastUtil;
import com.fenlalia.jiaxinwifi.map.view.CustomDialog;
import com.fenlalia.jiaxinwifi.map.view.PopWindow;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prinevex.wifi.base.util.Tools;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * The activity registers itself as the listener for the map, the location client, the buttons, the
 * toggle, the result list and its own Handler. Most callbacks below therefore meet only through
 * the shared fields of this one instance.
 */
public class GoogleMapActivity extends FragmentActivity implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnCameraChangeListener, View.OnClickListener,
        Handler.Callback, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * Assigned in checkGoogleMap. It stays null when the fragment yields no map, and that is the
     * case in which onCreate hands over to the Baidu map.
     */
    private GoogleMap mMap;
    private boolean isSupport;
    /**
     * Re-read on every onResume. A non-empty "ssid" extra makes the first fix show the hotspot
     * passed in, instead of the user's position.
     */
    private Intent lIntent;
    /**
     * Message code handled by handleMessage. It is posted by every location source after dLati and
     * dLngi are written.
     */
    private static final int LOCATION_SUCCESS = 0;
    private LocationClient mLocationClient;
    /**
     * Asks for high-accuracy fixes every 5000 ms and accepts them as close as 16 ms apart.
     * onConnected hands this to the LocationClient, and each fix reaches onLocationChanged.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000L)
            .setFastestInterval(16L).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    private ProgressDialog progressDialog;
    /**
     * Latitude and longitude of the latest fix from whichever source delivered it.
     * isGoogleLocation records which source that was, so handleMessage knows whether to transform
     * the pair.
     */
    public double dLati;
    public double dLngi;
    /**
     * When true, setUpMap locates through checkGPS and the platform GPS provider instead of the
     * Baidu controller. It starts out false.
     */
    private boolean locationMode = false;
    private LocationManager locationManager;
    private int countflag = 0;
    private Handler handler;
    private GoogleMapActivity mContext;
    private ImageButton zoomInBtn;
    private ImageButton zoomOutBtn;
    private TextView hotspotCountTx;
    private ImageButton locationBtn;
    private Button delBtn;
    private EditText inputEt;
    private EditText popInputEt;
    TextWatcher textWatcher = new SearchInputTextWatcher();
    TextWatcher popTextWatcher = new PopSearchInputTextWatcher();
    private Button backBtn;
    private Button searchBtn;
    private Button listBtn;
    private Button switchMapBtn;
    private Spinner searchSpinner;
    private String content;
    private List<Hotspot> list;
    /**
     * Hotspot at index i belongs to markerList.get(i). addMarkers rebuilds both lists together, so
     * this pairing holds for every marker it draws.
     */
    private List<Hotspot> markerHotspotList = new ArrayList<Hotspot>();
    /**
     * Unfiltered base set that HotspotSearchFilter searches. addMarkers replaces it only while
     * queryHotspotFlag is false, so filtered results never overwrite it.
     */
    private List<Hotspot> allHotspotList = new ArrayList<Hotspot>();
    /**
     * Full city list captured by the city filter the first time it runs after queryCitiesFlag is
     * set. Later keystrokes filter against this list, not against the shrinking adapter contents.
     */
    private List<MajorCity> allCitiesList = new ArrayList<MajorCity>();
    private List<MajorCity> allCountryList = new ArrayList<MajorCity>();
    /**
     * Lists currently shown in the popup. The set...Adapter methods record them here so
     * onItemClick can map a tapped position back to its entry after filtering.
     */
    private List<MajorCity> queryCitiesList = new ArrayList<MajorCity>();
    private List<MajorCity> queryCountryList = new ArrayList<MajorCity>();
    /**
     * True while the hotspot search field holds text. It is set by SearchInputTextWatcher before
     * each filter run.
     */
    public boolean queryHotspotFlag = false;
    /**
     * When true, the next country or city filter run snapshots its adapter's list as the full list
     * and clears the flag. It is set true again whenever a fresh list is loaded or the popup
     * returns to the country level.
     */
    public boolean queryCountriesFlag = true;
    public boolean queryCitiesFlag = true;
    private SearchHotspot searchHotspot;
    private HotspotSearchFilter hotspotSearchFilter;
    private CustomDialog dLoadOfflineDatadialog;
    private ListView resultListView;
    private List<MajorCity> countrylist;
    private List<MajorCity> citylist;
    private String country;
    private TextView opPromptTx;
    private CountriesListAdapter countriesAdapter;
    private CitiesListAdapter citiesAdapter;
    private List<Hotspot> queryHotspotsByCityList;
    /**
     * Popup modes kept in CURRENT_LIST. NO_HOTSPOT_DATA shares the value 2 with CITY_LIST, but the
     * two are read in different switches: one on CURRENT_LIST and one on Message.what.
     */
    private static final int COUNTRY_LIST = 1;
    private static final int CITY_LIST = 2;
    private static final int NO_HOTSPOT_DATA = 2;
    private static final int SEARCH_FAIL = 4;
    /**
     * Which level the popup shows. It decides the hint, the back-key behaviour, which adapter the
     * pop text watcher filters and how onItemClick reads a tap.
     */
    private int CURRENT_LIST = COUNTRY_LIST;
    /**
     * Set by either relocate action. Once true, later fixes show the user's position even when the
     * intent carries an ssid.
     */
    private boolean isReLocation = false;
    private BaiduLocationController locationController;
    private MyLocationCallBack myLocationCallBack;
    /**
     * Lets handleMessage act on only one LOCATION_SUCCESS per locate request. The two relocate
     * actions set it back to true.
     */
    private boolean isFirstLocationSuccess = true;
    /**
     * Counts camera changes since creation. onCameraChange uses it to ignore the first three
     * changes when an ssid was passed in.
     */
    private int moveTimes = 0;
    /**
     * Set before each programmatic camera move and cleared by onCameraChange.
     */
    private boolean isAutoAnimate = false;
    private ToggleButton popToggleBtn;
    private PopWindow popWindow;
    private View rootView;
    /**
     * True when dLati and dLngi came from the Google client, so handleMessage uses them as they
     * are. The Baidu callback sets it to false, so the pair goes through
     * CoordinateTransform.bd_decrypt first.
     */
    private boolean isGoogleLocation = false;
    private LatLng locationPoint;
    private TextView mapTitle;
    /**
     * Markers drawn by the last addMarkers call, in the same order as markerHotspotList.
     */
    private ArrayList<Marker> markerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before checkGoogleMap, because that method looks up the map
        // fragment by R.id.map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_googlemap);

        mContext = this;
        isSupport = checkGoogleMap(this);
        if (isSupport) {
            setUpMapIfNeeded();
        } else {
            // Without a map this activity cannot work, so it starts the Baidu map activity and
            // closes itself.
            startActivity(new Intent(this, BaiduMapActivity.class));
            finish();
        }
    }

    /**
     * Returns true only when the fragment yields a non-null GoogleMap. Both a null map and any
     * exception during the lookup show the same toast and return false. The map is stored in mMap
     * as a side effect.
     */
    private boolean checkGoogleMap(Context context) {
        boolean isSupport;
        try {
            mMap = (((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)))
                    .getMap();

            if (mMap == null) {
                ToastUtil.toast(this, getString(R.string.txt_no_support_google_map), Toast.LENGTH_SHORT);
                isSupport = false;
            } else {
                isSupport = true;
            }
        } catch (Exception e) {
            ToastUtil.toast(this, getString(R.string.txt_no_support_google_map), Toast.LENGTH_SHORT);
            isSupport = false;
        }
        return isSupport;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        lIntent = getIntent();
        setUpLocationClientIfNeeded();
        // connect is asynchronous. Location updates are requested only in onConnected, once the
        // client reports that it is ready.
        mLocationClient.connect();
        countflag = 0;
    }

    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null) {
            // The activity passes itself twice, as the connection callbacks and as the failure
            // listener, so onConnected and onConnectionFailed are its own methods.
            mLocationClient = new LocationClient(this, this, this);
        }
    }

    private void setUpMapIfNeeded() {

        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        } else {
            setUpMap();
        }
    }

    /**
     * Starts a locate request with the chosen source and then rebinds all widgets and map
     * listeners. It depends on mMap being non-null, which both callers check first.
     */
    private void setUpMap() {
        if (locationMode) {
            checkGPS(this);
        } else {
            // setUpMap runs again on each resume: the controller it replaces is stopped first.
            if (locationController != null) {
                locationController.stop();
            }
            myLocationCallBack = new MyLocationCallBack();
            locationController = new BaiduLocationController(this, myLocationCallBack);
            startBaiduLocation();
        }
        // Called on every setUpMap, so the Handler, the filters and the popup are built again each
        // time, and earlier instances are dropped.
        initWedget();
    }

    /**
     * Rebinds the views and map listeners and creates a new Handler. Messages posted to a Handler
     * replaced here still reach handleMessage, because every instance uses this activity as its
     * callback.
     */
    private void initWedget() {
        handler = new Handler(this);
        searchHotspot = new SearchHotspot(this);
        hotspotSearchFilter = new HotspotSearchFilter();
        Display display = getWindowManager().getDefaultDisplay();
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();
        // The popup content is inflated first because PopWindow wraps that view and sizes itself
        // from the screen width and height read just above.
        View popupWindow = initSearchResultPopWindow(this);
        popWindow = new PopWindow(this, popupWindow, screenWidth, screenHeight);
        backBtn = (Button) findViewById(R.id.bmap_back);
        backBtn.setOnClickListener(this);
        listBtn = (Button) findViewById(R.id.bmap_switchMapOrList);
        listBtn.setOnClickListener(this);
        delBtn = (Button) findViewById(R.id.bmap_input_delete_btn);
        delBtn.setOnClickListener(this);
        switchMapBtn = (Button) findViewById(R.id.bmap_gmap_btn);
        switchMapBtn.setOnClickListener(this);
        locationBtn = (ImageButton) findViewById(R.id.bmap_location_btn);
        locationBtn.setOnClickListener(this);
        zoomInBtn = (ImageButton) findViewById(R.id.bmap_zoomin_btn);
        zoomInBtn.setOnClickListener(this);
        zoomOutBtn = (ImageButton) findViewById(R.id.bmap_zoomout_btn);
        zoomOutBtn.setOnClickListener(this);
        inputEt = (EditText) findViewById(R.id.bmap_input);
        inputEt.addTextChangedListener(textWatcher);
        inputEt.setOnClickListener(this);
        hotspotCountTx = (TextView) findViewById(R.id.hotspotCount);

        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraChangeListener(this);
        // Turns on Google's own my-location layer and button. Taps on that button arrive at
        // onMyLocationButtonClick.
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationButtonClickListener(this);
        UiSettings uiSettings = mMap.getUiSettings();
        // Rotation gestures are off and the compass is hidden, matching the bearing of 0 that
        // every camera position in this class uses.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        popToggleBtn = (ToggleButton) findViewById(R.id.popwindow_togglebtn);
        popToggleBtn.setOnCheckedChangeListener(this);

        rootView = findViewById(R.id.rootView);
    }

    /**
     * Inflates the country and city picker, wires its cancel, delete and list listeners, and
     * returns the view for PopWindow. The input hint starts at the country level.
     */
    private View initSearchResultPopWindow(Context context) {
        View popView = LayoutInflater.from(context).inflate(R.layout.search_result_popwindow, null);
        Button popCancelBtn = (Button) popView.findViewById(R.id.pop_search_cancel_btn);
        popCancelBtn.setOnClickListener(this);
        popInputEt = (EditText) popView.findViewById(R.id.pop_search_input);
        popInputEt.setHint(getString(R.string.txt_country));
        popInputEt.addTextChangedListener(popTextWatcher);
        Button popDeleteBtn = (Button) popView.findViewById(R.id.pop_search_input_delete_btn);
        popDeleteBtn.setOnClickListener(this);
        resultListView = (ListView) popView.findViewById(R.id.pop_search_listview);
        resultListView.setOnItemClickListener(this);
        opPromptTx = (TextView) popView.findViewById(R.id.pop_search_prompt_no_result);

        // The view must be focusable in touch mode to receive key events, so the back key can step
        // out of the city level instead of leaving the activity.
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        popView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed in both modes: at the country level it closes the
                // popup, and at the city level it reloads countries and returns to that level.
                // Every other key is left to the system.
                boolean consume = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    switch (CURRENT_LIST) {
                        case COUNTRY_LIST:
                            queryCountriesFlag = true;
                            closePop();
                            break;
                        case CITY_LIST:
                            queryCountries();
                            queryCitiesFlag = true;
                            setCurrentlist(COUNTRY_LIST);
                            break;

                        default:
                            break;
                    }
                    consume = true;
                }
                return consume;
            }
        });
        return popView;
    }

    /**
     * Clears the map, drops a marker at the tapped point and animates there. It then queries the
     * offline database directly, skipping the size check that searchNearbyHotspots makes.
     */
    @Override
    public void onMapClick(LatLng point) {
        mMap.clear();
        addMarker(point, R.drawable.map_marker);
        CameraPosition cameraPosition = new CameraPosition.Builder().target(point).zoom(15.5f)
                .bearing(0).tilt(25).build();
        changeCamera(cameraPosition);
        queryNearbyHotspot(point.longitude, point.latitude, MapConstants.DEFAULT_QUERY_DISTANCE);
    }

    /**
     * The marker's title is the LatLng's own string form and its snippet is that string prefixed
     * with "snippet". Every hotspot and location marker is created through this method.
     */
    private Marker addMarker(LatLng point, int icon) {
        Marker marker = mMap.addMarker(new MarkerOptions().position(point).title(point + "")
                .snippet("snippet" + point).icon(BitmapDescriptorFactory.fromResource(icon)));
        Log.e("addMarker", marker.toString());
        return marker;
    }

    /**
     * isAutoAnimate is raised before the move so that the camera change callback can tell a
     * programmatic move has just happened. The zoom comes from MapConstants.
     */
    private void animateTo(LatLng point) {
        isAutoAnimate = true;
        CameraPosition cameraPosition = new CameraPosition.Builder().target(point).zoom(MapConstants.GMAP_ZOOM_DEFAULT_LEVEL)
                .bearing(0).tilt(25).build();
        changeCamera(cameraPosition);
    }

    /**
     * Same as the one-argument animateTo, but with a caller-chosen zoom; onItemClick uses 15.8 for
     * a chosen city.
     */
    private void animateTo(LatLng point, float zoomLevel) {
        isAutoAnimate = true;
        CameraPosition cameraPosition = new CameraPosition.Builder().target(point)
                .zoom(zoomLevel).bearing(0).tilt(25).build();
        changeCamera(cameraPosition);
    }

    /**
     * Math.max(50, 1) evaluates to 50, so every camera move animates for 50 ms. Both completion
     * callbacks do nothing.
     */
    private void changeCamera(CameraPosition cp) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cp);
        mMap.animateCamera(cameraUpdate, Math.max(50, 1), new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Finds the hotspot behind a tapped marker by matching marker ids against markerList, index by
     * index, and opens its detail dialog. The location marker is not in markerList, so tapping it
     * opens nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < markerHotspotList.size(); i++) {
            // The bound keeps get(i) within markerList in case the two lists ever differ in
            // length.
            if (i < markerList.size()) {
                Log.e("ID", marker.getId() + " " + markerList.get(i).getId());
                if (marker.getId().equals(markerList.get(i).getId())) {
                    Hotspot hotspot = markerHotspotList.get(i);
                    CustomDialogUtil.showHotspotDetailDialog(mContext, PreferenceUtils.getScreenWidth(mContext),
                            PreferenceUtils.getScreenHeight(mContext), hotspot);

                }
            }

        }
        // Returning true consumes the tap, so the map does not run its default marker behaviour.
        return true;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        isFirstLocationSuccess = true;
        if (mLocationClient != null && mLocationClient.isConnected()) {
            Location location = mLocationClient.getLastLocation();
            if (location != null) {
                dLati = location.getLatitude();
                dLngi = location.getLongitude();
                isGoogleLocation = true;
                handler.sendEmptyMessage(LOCATION_SUCCESS);

                LocationCommon.saveLocationData(this, location);
            }
        }

        isReLocation = true;
        locationController.start(1);
        // Returning true stops the map's own move to the my-location dot, since handleMessage does
        // the centring.
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationCommon.saveLocationData(this, location);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    protected void onPause() {
        // Releases what onResume acquired: the Google client is disconnected and the Baidu
        // controller stopped, so neither keeps locating in the background. A dialog left open by
        // DialogUtils is dismissed.
        super.onPause();
        DialogUtils.dismiss_dialog();
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
        locationController.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without GPS enabled it only prompts the user to open the settings. Otherwise it shows a
     * cancelable progress dialog, which handleLocationResult dismisses, and starts GPS updates.
     */
    private void checkGPS(Context context) {
        if (!GPSManager.isOPen(context)) {
            Toast.makeText(context, "请先打开GPS！", Toast.LENGTH_LONG).show();
            showIsOpenGPSSettingsDialog(context);
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.txt_locating));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
            startLocation();
        }
    }

    protected void startLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Requests GPS updates with a minimum time of 1 ms and a minimum distance of 8 m between
        // them. Every callback funnels into handleLocationResult, and a disabled provider is
        // passed through as a null location.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 8,
                new android.location.LocationListener() {

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        Log.w("Location", "onStatusChanged");
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        handleLocationResult(locationManager.getLastKnownLocation(provider));
                        Log.w("Location", "onProviderEnabled");
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        handleLocationResult(null);
                        Log.w("Location", "onProviderDisabled");
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        handleLocationResult(location);
                        Log.w("Location", "onLocationChanged");
                    }
                });
    }

    /**
     * A non-null fix is stored in dLati and dLngi, posted as LOCATION_SUCCESS and persisted. A
     * null fix only shows the failure toast.
     */
    protected void handleLocationResult(Location location) {
        if (location != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("实时的位置信息：\n经度：");
            sb.append(location.getLongitude());
            sb.append("\n纬度：");
            sb.append(location.getLatitude());
            sb.append("\n高度：");
            sb.append(location.getAltitude());
            sb.append("\n速度：");
            sb.append(location.getSpeed());
            sb.append("\n方向：");
            sb.append(location.getBearing());
            sb.append("\n精度：");
            sb.append(location.getAccuracy());
            dLati = location.getLatitude();
            dLngi = location.getLongitude();
            handler.sendEmptyMessage(LOCATION_SUCCESS);

            LocationCommon.saveLocationData(this, location);
        } else {

            Toast.makeText(this, getString(R.string.location_fail), Toast.LENGTH_LONG).show();
        }
        // The progress dialog opened by checkGPS is closed on both success and failure.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Searches the offline database around a point and widens the radius until enough hotspots are
     * found or the cap is reached, then draws the result. The first query always uses
     * DEFAULT_QUERY_DISTANCE; widening starts from the distance argument.
     */
    private void queryNearbyHotspot(double longitude, double latitude, float distance) {
        try {
            list = searchHotspot.queryHotspotsByLatLngDis(longitude, latitude, MapConstants.DEFAULT_QUERY_DISTANCE, false);
            // The cap is tested before doubling, so the last radius can exceed it. For example,
            // with a start of 1 and a cap of 5, the radii tried are 2, 4 and 8, and the search
            // stops at 8.
            while (list.size() < MapConstants.NORMAL_MIN_SEARCH_HOTSPOTS_NO && distance < MapConstants.NORMAL_MAX_SEARCH_DISTANCE) {
                distance = distance * 2;
                list = searchHotspot.queryHotspotsByLatLngDis(longitude, latitude, distance, false);
            }
            addMarkers(list);
        } catch (FileNotFoundException e) {
            showDownloadOfflineDataDialog(this);
            handler.sendEmptyMessage(NO_HOTSPOT_DATA);
            e.printStackTrace();
        }
    }

    /**
     * Clears the map and draws hotspot markers, thinning them when zoomed out with many results.
     * It rebuilds markerList and markerHotspotList in the same order.
     */
    private void addMarkers(List<Hotspot> hotspots) {
        mMap.clear();
        // Filled in step with markerList, so a tapped marker's index finds its own hotspot.
        markerHotspotList = new ArrayList<Hotspot>();
        if (!queryHotspotFlag) {
            allHotspotList = hotspots;
        }
        markerList = new ArrayList<Marker>();
        if (hotspots.size() > 0) {
            // The count shown is the size of the full list, even when only some of its hotspots
            // get a marker.
            hotspotCountTx.setText(getString(R.string.txt_nearby_hotspot) + hotspots.size());
            float zoom = mMap.getCameraPosition().zoom;
            // The step between drawn markers, computed by MapScaleSize from the current camera
            // zoom. That zoom is read at call time, which can be before a camera animation started
            // just before has finished.
            int calVisibility = MapScaleSize.calVisibility(0, zoom);
            int markerIndex = 0;
            for (int i = 0; i < hotspots.size(); i++) {
                // At zoom 16 and above, every hotspot is drawn.
                if (zoom >= 16f) {
                    Hotspot ht = hotspots.get(i);
                    LatLng point = new LatLng(ht.getLat(), ht.getLng());
                    Marker mk = addMarker(point, R.drawable.map_location_btn_red);
                    markerList.add(markerIndex,mk);
                    markerHotspotList.add(ht);
                    markerIndex++;
                } else if (hotspots.size() > 200) {
                    if (i % calVisibility == 0) {
                        Hotspot ht = hotspots.get(i);
                        LatLng point = new LatLng(ht.getLat(), ht.getLng());
                        Marker mk = addMarker(point, R.drawable.map_location_btn_red);
                        markerList.add(markerIndex,mk);
                        markerHotspotList.add(ht);
                        markerIndex++;
                    }
                } else {
                    Hotspot ht = hotspots.get(i);
                    LatLng point = new LatLng(ht.getLat(), ht.getLng());
                    Marker mk = addMarker(point, R.drawable.map_location_btn_red);
                    markerList.add(markerIndex,mk);
                    markerHotspotList.add(ht);
                    markerIndex++;
                }
            }
        }else{
            hotspotCountTx.setText(getString(R.string.txt_nearby_no_hotspot));
        }
        
    }

    /**
     * Starts the Baidu controller with the same argument as both relocate actions.
     */
    private void startBaiduLocation() {
        locationController.start(1);
    }

    /**
     * Prompt sized to the screen width minus 20 and half the screen height minus 20. Yes opens the
     * system GPS settings and No only dismisses it.
     */
    private void showIsOpenGPSSettingsDialog(final Context context) {
        final CustomDialog dialog = new CustomDialog(context,
                PreferenceUtils.getScreenWidth(context) - 20,
                PreferenceUtils.getScreenHeight(context) / 2 - 20, R.layout.dialog_prompt,
                R.style.Theme_dialog);

        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        final Button yesBtn = (Button) dialog.findViewById(R.id.dialog_yes_btn);
        Button noBtn = (Button) dialog.findViewById(R.id.dialog_no_btn);

        content.setText(R.string.open_gps_settings_prompt);
        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GPSManager.openGPSSettings(context);
                dialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDownloadOfflineDataDialog(final Context context) {
        // A new prompt is built only when none is showing, so repeated failed queries do not stack
        // dialogs.
        if (dLoadOfflineDatadialog == null || (!dLoadOfflineDatadialog.isShowing())) {
            dLoadOfflineDatadialog = new CustomDialog(context,
                    PreferenceUtils.getScreenWidth(context) - 20,
                    PreferenceUtils.getScreenHeight(context) / 2 - 20, R.layout.dialog_prompt,
                    R.style.Theme_dialog);

            TextView content = (TextView) dLoadOfflineDatadialog
                    .findViewById(R.id.dialog_content);
            Button yesBtn = (Button) dLoadOfflineDatadialog.findViewById(R.id.dialog_yes_btn);
            Button noBtn = (Button) dLoadOfflineDatadialog.findViewById(R.id.dialog_no_btn);

            content.setText(R.string.download_offline_data_prompt);
            yesBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The download screen is started for a result under REQUEST_CODE_SEARCHACT.
                    startActivityForResult(new Intent(GoogleMapActivity.this,
                            DownloadOfflineHotspotDataActivity.class),
                            MapConstants.REQUEST_CODE_SEARCHACT);
                    dLoadOfflineDatadialog.dismiss();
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
     * Receives fixes from BaiduLocationController and turns them into the same LOCATION_SUCCESS
     * flow as the other sources.
     */
    class MyLocationCallBack extends LocationCallBack {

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
            // Stores the raw pair and marks it as not coming from Google. handleMessage therefore
            // passes it through CoordinateTransform.bd_decrypt before drawing.
            dLati = location.getLatitude();
            dLngi = location.getLongitude();
            isGoogleLocation = false;
            handler.sendEmptyMessage(LOCATION_SUCCESS);

            LocationCommon.saveLocationData(GoogleMapActivity.this, location);
        }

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
            // A failed fix shows a toast and immediately starts the controller again with argument
            // 2.
            Toast.makeText(GoogleMapActivity.this, "定位失败！", Toast.LENGTH_SHORT).show();
            locationController.start(2);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        moveTimes++;
        LatLng target = cameraPosition.target;

        if ((lIntent.getStringExtra("ssid") != null) && (!(lIntent.getStringExtra("ssid").equals("")))) {
            if (moveTimes < 4) {
                return;
            }
        }
        isAutoAnimate = false;
    }

    @Override
    public void onClick(View v) {
        Intent searchIntent;
        switch (v.getId()) {
            case R.id.bmap_back:
                finish();
                break;
            case R.id.bmap_location_btn:
                // Relocates through Baidu only. It resets isFirstLocationSuccess so the next fix
                // moves the map again.
                isFirstLocationSuccess = true;
                isReLocation = true;
                locationController.start(1);
                break;
            case R.id.bmap_switchMapOrList:
                // Searches around the current camera centre, through the size check in
                // searchNearbyHotspots.
                LatLng point = mMap.getCameraPosition().target;
                searchNearbyHotspots(point.longitude, point.latitude, MapConstants.DEFAULT_QUERY_DISTANCE);
                break;
            case R.id.bmap_gmap_btn:
                // Records the map choice as 1, then opens the Baidu map and closes this activity.
                PreferenceUtils.setCurrentMap(mContext, 1);
                startActivity(new Intent(this, BaiduMapActivity.class));
                this.finish();
                break;
            case R.id.bmap_input:
                // Opens the search screen with the camera centre, the all-city search distance and
                // this map's request code, then finishes this activity.
                searchIntent = new Intent();
                LatLng spoint = mMap.getCameraPosition().target;
                searchIntent.putExtra("code", MapConstants.REQUEST_CODE_GOOGLEMAP);
                searchIntent.putExtra("search", true);
                searchIntent.putExtra("lati", spoint.latitude);
                searchIntent.putExtra("longi", spoint.longitude);
                searchIntent.putExtra("dis", MapConstants.DEFAULT_ALL_CITY_SEARCH_DISTANCE);
                searchIntent.setClass(GoogleMapActivity.this, SearchHotspotActivity.class);
                startActivityForResult(searchIntent, MapConstants.REQUEST_CODE_GOOGLEMAP);
                finish();
                break;
            case R.id.bmap_input_delete_btn:
                inputEt.setText("");
                break;

            // Behaves exactly like the back key in the popup.
            case R.id.pop_search_cancel_btn:
                switch (CURRENT_LIST) {
                    case COUNTRY_LIST:
                        queryCountriesFlag = true;
                        closePop();
                        break;
                    case CITY_LIST:
                        queryCountries();
                        queryCitiesFlag = true;
                        setCurrentlist(COUNTRY_LIST);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case LOCATION_SUCCESS:
                // Clearing the flag here makes a second fix from another source a no-op until a
                // relocate action sets it again.
                if (isFirstLocationSuccess) {
                    isFirstLocationSuccess = false;
                    String name, ssid, address;
                    double distance, longi, lati;
                    // On the first fix, when the launching intent names a hotspot and no relocate
                    // has happened, it shows that hotspot alone instead of the user's position.
                    if (lIntent.getStringExtra("ssid") != null
                            && !(lIntent.getStringExtra("ssid").equals(""))
                            && !isReLocation) {
                        name = lIntent.getStringExtra("name");
                        ssid = lIntent.getStringExtra("ssid");
                        address = lIntent.getStringExtra("address");
                        // Missing coordinates fall back to the MapConstants defaults, and a
                        // missing distance to 0.
                        distance = lIntent.getDoubleExtra("dis", 0);
                        longi = lIntent.getDoubleExtra("longi", MapConstants.DEFAULT_LONGITUDE);
                        lati = lIntent.getDoubleExtra("lati", MapConstants.DEFAULT_LATITUDE);

                        Hotspot ht = new Hotspot();
                        ht.setName(name);
                        ht.setSsid(ssid);
                        ht.setDistance(distance);
                        ht.setAddress(address);
                        ht.setLat(lati);
                        ht.setLng(longi);
                        mMap.clear();
                        LatLng point = new LatLng(lati, longi);
                        animateTo(point);
                        // list is replaced by a one-element list, and addMarkers puts that hotspot
                        // at index 0 of both marker lists.
                        list = new ArrayList<Hotspot>();
                        list.add(ht);
                        addMarkers(list);
                    } else {
                        mMap.clear();
                        if (isGoogleLocation) {
                            locationPoint = new LatLng(dLati, dLngi);
                        } else {
                            locationPoint = CoordinateTransform.bd_decrypt(dLati,
                                    dLngi);
                            BDLocation bdLocation = new BDLocation();
                            bdLocation.setLongitude(locationPoint.longitude);
                            bdLocation.setLatitude(locationPoint.latitude);
                            LocationCommon.saveLocationData(this, bdLocation);

                        }
                        addMarker(locationPoint, R.drawable.map_location_btn_press); // 定位点图标
                        animateTo(locationPoint);
                        // The hotspot search receives dLngi and dLati as they were stored, not the
                        // transformed locationPoint.
                        searchNearbyHotspots(dLngi, dLati, MapConstants.DEFAULT_QUERY_DISTANCE);
                    }
                }
                break;
            // Posted when offline data is missing, either during a nearby query or a city lookup.
            case NO_HOTSPOT_DATA:
                hotspotCountTx.setText("没有热点数据~");
                break;
            // Posted by the online search's failure callback.
            case SEARCH_FAIL:
                ToastUtil.toast(mContext, "获取附近热点失败~", Toast.LENGTH_LONG);
                hotspotCountTx.setText("获取热点失败,请重新刷新~");
                break;
        }

        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.popwindow_togglebtn:
                if (isChecked) {
                    queryCountries();
                    popWindow.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    closePop();
                }
                break;

            default:
                break;
        }
    }

    private void closePop() {
        // setChecked(false) fires onCheckedChanged only if the toggle was checked. That nested
        // call runs closePop once more, and its own setChecked changes nothing, so the chain stops
        // after one extra dismiss.
        popWindow.dismiss();
        popToggleBtn.setChecked(false);
    }

    /**
     * Records the list as the one displayed, shows the no-result prompt when it is empty, and
     * installs a new adapter over it.
     */
    private void setCitiesListAdapter(List<MajorCity> citiesList) {
        queryCitiesList = citiesList;
        if (citiesList.size() < 1) {
            opPromptTx.setVisibility(View.VISIBLE);
        } else {
            opPromptTx.setVisibility(View.GONE);
        }
        citiesAdapter = new CitiesListAdapter(this, R.layout.map_listitem_city, citiesList,
                handler);
        resultListView.setAdapter(citiesAdapter);
    }

    /**
     * Country counterpart of setCitiesListAdapter.
     */
    private void setCountriesAdapter(List<MajorCity> countriesList) {
        queryCountryList = countriesList;
        if (countriesList.size() < 1) {
            opPromptTx.setVisibility(View.VISIBLE);
        } else {
            opPromptTx.setVisibility(View.GONE);
        }
        countriesAdapter = new CountriesListAdapter(this, R.layout.map_listitem_country,
                countriesList, handler);
        resultListView.setAdapter(countriesAdapter);
    }

    /**
     * Loads every country into the popup. A missing database shows an empty list with the
     * no-result prompt.
     */
    private void queryCountries() {
        try {
            countrylist = searchHotspot.queryAllCountries();
            setCountriesAdapter(countrylist);
        } catch (FileNotFoundException e) {
            setCountriesAdapter(new ArrayList<MajorCity>());
            e.printStackTrace();
        }
    }

    /**
     * Loads the cities of one country. A missing database posts NO_HOTSPOT_DATA and leaves the
     * previous adapter in place.
     */
    private void queryCitiesByCountry(String country) {
        try {
            citylist = searchHotspot.queryCitiesByCountryName(country);
            setCitiesListAdapter(citylist);
        } catch (FileNotFoundException e) {
            handler.sendEmptyMessage(NO_HOTSPOT_DATA);
            e.printStackTrace();
        }
    }

    /**
     * Returns the hotspots within DEFAULT_ALL_CITY_DISTANCE of the first record matching the city
     * name. It returns null when no record matches or the database file is missing.
     */
    private List<Hotspot> queryHotspotsByCity(String cityName) {
        List<Hotspot> hotspotsList = null;
        try {
            List<MajorCity> queryCityInfoByCityName = searchHotspot.queryCityInfoByCityName(cityName);
            if (queryCityInfoByCityName.size() > 0) {
                MajorCity majorCity = queryCityInfoByCityName.get(0);
                hotspotsList = searchHotspot.queryHotspotsByLatLngDis(majorCity.getLongitude(),
                        majorCity.getLatitude(), MapConstants.DEFAULT_ALL_CITY_DISTANCE, false);
            }
        } catch (FileNotFoundException e) {
            handler.sendEmptyMessage(NO_HOTSPOT_DATA);
            e.printStackTrace();
        }

        return hotspotsList;
    }

    /**
     * Switches the popup level and updates the input hint to match it.
     */
    private void setCurrentlist(int currentList) {
        CURRENT_LIST = currentList;
        switch (CURRENT_LIST) {
            case COUNTRY_LIST:
                popInputEt.setHint(getString(R.string.txt_country));
                break;
            case CITY_LIST:
                popInputEt.setHint(getString(R.string.txt_city));
                break;

            default:
                break;
        }
    }

    /**
     * Shows city and country names for the city level. Its filter narrows the popup by installing
     * a new adapter over the matches.
     */
    class CitiesListAdapter extends BaseAdapter implements Filterable {
        public static final String TAG = "CitiesListAdapter";
        private MySearchFilter filter = new MySearchFilter();
        private Context mContext;
        private List<MajorCity> mList;
        private int mItemLayout;
        public List<MajorCity> resultList;
        private Handler mHandler;

        public CitiesListAdapter(Context context, int itemLayout, List<MajorCity> list,
                Handler handler) {
            this.mContext = context;
            this.mItemLayout = itemLayout;
            this.mList = list;
            this.mHandler = handler;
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
            // Inflates a row only when no recycled view is given, then rebinds the recycled row to
            // this position's data.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(mItemLayout, null);
            }
            TextView cityName = (TextView) convertView.findViewById(R.id.city_name);
            TextView countryName = (TextView) convertView.findViewById(R.id.country_name);

            MajorCity mc = mList.get(position);
            cityName.setText(mc.getCityName());
            countryName.setText(mc.getCountry());

            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else if (position == mList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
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

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d(TAG, "performFiltering");
                List<MajorCity> result = new LinkedList<MajorCity>();
                String condition = (String) constraint;
                condition = condition.trim();

                // The first run after the flag is reset captures this adapter's list, which is
                // still the full list at that point. Later runs search that snapshot, because each
                // run replaces the adapter with one holding only the matches.
                if (queryCitiesFlag) {
                    allCitiesList = mList;
                    queryCitiesFlag = false;
                }

                try {
                    for (MajorCity obj : allCitiesList) {
                        // An empty or all-blank condition keeps every city.
                        if ("".equals(condition)) {
                            result.add(obj);
                            continue;
                        }
                        // A city matches when its name, pinyin or country contains the condition
                        // as a case-sensitive substring. Null fields are skipped.
                        if ((obj.getCityName() != null && obj.getCityName().contains(condition))
                                || (obj.getCityPinyin() != null && obj.getCityPinyin().contains(
                                        condition))
                                || (obj.getCountry() != null && obj.getCountry().contains(
                                        condition))) {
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
                setCitiesListAdapter(resultList);
            }
        }
    }

    /**
     * Shows country names for the country level. Its filter matches on the country name or its
     * pinyin.
     */
    class CountriesListAdapter extends BaseAdapter implements Filterable {
        public static final String TAG = "CountriesListAdapter";
        private MySearchFilter filter = new MySearchFilter();
        private Context mContext;
        private List<MajorCity> mList;
        private int mItemLayout;
        public List<MajorCity> resultList;
        private Handler mHandler;

        public CountriesListAdapter(Context context, int itemLayout, List<MajorCity> list,
                Handler handler) {
            this.mContext = context;
            this.mItemLayout = itemLayout;
            this.mList = list;
            this.mHandler = handler;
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
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(mItemLayout, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.country_name);
            MajorCity mc = mList.get(position);
            name.setText(mc.getCountry());

            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else if (position == mList.size() - 1) {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
            } else {
                convertView.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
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

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.d(TAG, "performFiltering");
                List<MajorCity> result = new LinkedList<MajorCity>();
                String condition = (String) constraint;
                condition = condition.trim();

                if (queryCountriesFlag) {
                    allCountryList = mList;
                    queryCountriesFlag = false;
                }

                try {
                    for (MajorCity obj : allCountryList) {
                        if ("".equals(condition)) {
                            result.add(obj);
                            continue;
                        }
                        // A country matches when its name, or the pinyin that Tools.getPinYin
                        // returns for it, contains the condition. Entries with a null country are
                        // skipped.
                        if (obj.getCountry() != null && (obj.getCountry().contains(condition) || Tools.getPinYin(obj.getCountry()).contains(condition))) {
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
                // Installs a new adapter over the matches, which also records them in
                // queryCountryList.
                setCountriesAdapter(resultList);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String city;
        switch (CURRENT_LIST) {
            case COUNTRY_LIST:
                // With the flag still set, no filter has run since the list was loaded, so the
                // position indexes the full list. Otherwise it indexes the filtered list on
                // display.
                if (queryCountriesFlag) {
                    country = countrylist.get(position).getCountry();
                } else {
                    country = queryCountryList.get(position).getCountry();
                }
                queryCitiesByCountry(country);
                // The list mode is switched before the text is cleared, so the watcher sends the
                // empty text to the city adapter that queryCitiesByCountry just installed, and the
                // reset flag makes its filter take this country's cities as the full list.
                setCurrentlist(CITY_LIST);
                queryCitiesFlag = true;
                popInputEt.setText("");
                break;
            case CITY_LIST:
                if (queryCitiesFlag) {
                    city = citylist.get(position).getCityName();
                    queryHotspotsByCityList = queryHotspotsByCity(city);
                } else {
                    city = queryCitiesList.get(position).getCityName();
                    queryHotspotsByCityList = queryHotspotsByCity(city);
                }
                // The city record is looked up a second time to get the coordinates to centre on.
                try {
                    List<MajorCity> queryCityInfoByCityName = searchHotspot
                            .queryCityInfoByCityName(city);
                    // queryHotspotsByCity returns null without the offline data, and then
                    // NO_HOTSPOT_DATA shows its text instead of markers.
                    if (queryCityInfoByCityName.size() > 0) {
                        MajorCity majorCity = queryCityInfoByCityName.get(0);
                        mMap.clear();
                        // Zoom 15.8 is just below the 16 threshold in addMarkers, so a city with
                        // more than 200 hotspots can be thinned.
                        animateTo(new LatLng(majorCity.getLatitude(), majorCity.getLongitude()),
                                15.8f);
                        if (queryHotspotsByCityList != null) {
                            addMarkers(queryHotspotsByCityList);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Clears the input, closes the popup and resets it to the country level, so the
                // next time it opens it starts from countries.
                popInputEt.setText("");
                closePop();
                queryCitiesFlag = true;
                setCurrentlist(COUNTRY_LIST);
                break;

            default:
                break;
        }

    }

    /**
     * Narrows the hotspots on the map by the text in the top search field, searching
     * allHotspotList. It redraws the markers from the matches.
     */
    private class HotspotSearchFilter extends Filter {
        private List<Hotspot> resultList;

        public HotspotSearchFilter() {

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d("HotspotSearchFilter", "performFiltering");
            List<Hotspot> result = new LinkedList<Hotspot>();
            String condition = (String) constraint;
            // An empty or all-blank condition keeps every hotspot in the base set.
            condition = condition.trim();

            try {
                for (Hotspot obj : allHotspotList) {
                    if ("".equals(condition)) {
                        result.add(obj);
                        continue;
                    }
                    // && binds tighter than ||, so each null check guards only its own field. A
                    // hotspot matches on its SSID, address, city or pinyin, compared as
                    // case-sensitive substrings.
                    if (obj.getSsid() != null && obj.getSsid().contains(condition)
                            || obj.getAddress() != null && obj.getAddress().contains(condition)
                            || obj.getCity() != null && obj.getCity().contains(condition)
                            || obj.getPinYin() != null && obj.getPinYin().contains(condition)) {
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
            resultList = (List<Hotspot>) results.values;
            // Redraws the matches. queryHotspotFlag, set before filtering, decides whether
            // addMarkers also replaces the base set.
            mMap.clear();
            addMarkers(resultList);
        }
    }

    /**
     * Routes text in the top search field to the hotspot filter.
     */
    class SearchInputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag is set before filtering starts: non-empty text protects allHotspotList, and
            // clearing the field lets the next result set become the base again.
            if (s.toString().equals("")) {
                queryHotspotFlag = false;
            } else {
                queryHotspotFlag = true;
            }
            hotspotSearchFilter.filter(s);
        }
    }

    /**
     * Routes text in the popup field to whichever adapter the current level uses.
     */
    class PopSearchInputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The adapter is read at call time, so a keystroke always filters the list installed
            // most recently for that level.
            switch (CURRENT_LIST) {
                case COUNTRY_LIST:
                    countriesAdapter.getFilter()
                            .filter(popInputEt.getText().toString());
                    break;
                case CITY_LIST:
                    citiesAdapter.getFilter()
                            .filter(popInputEt.getText().toString());
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Chooses the offline database or the online search for a nearby query. The online call
     * receives the distance multiplied by 1000, so for example 2 becomes 2000.
     */
    private void searchNearbyHotspots(double longitude, double latitude, float distance) {
        // Use the offline database only when the local file reaches 100 MB
        if (FileUtils.isAssetsSizeFile(MapConstants.dbPathCn + MapConstants.DATABASE_NAME,
                MapConstants.HOTSPOT_DB_FILE_MIN_SIZE)) {
            hotspotCountTx.setText("正在加载热点...");
            queryNearbyHotspot(longitude, latitude, distance);
        } else {
            searchNearbyHotspotsOnline(longitude, latitude, distance * 1000);
        }
    }

    /**
     * Posts a nearby search to the online API with WGS84 coordinates. It widens the radius on
     * small results by calling itself again.
     */
    private void searchNearbyHotspotsOnline(final double longitude, final double latitude,
            final float distance) {
        hotspotCountTx.setText("正在加载热点...");
        ArrayList<NameValuePair> parameters = HotspotOnlineSearch
                .setParamsSearchOnline(MapConstants.WGS84, longitude, latitude, distance, mContext);
        HttpController.getInstance().exe(parameters, MapConstants.API_HOTSPOTS_ONLINE_SEARCH,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.e("searchNearbyHotspots", response.toString());
                        try {
                            ArrayList<Hotspot> hotspotsList = HotspotOnlineSearch
                                    .getHotspots(response);
                            // With too few hotspots and a radius under 20000, a second request at
                            // twice the radius is sent. For example, starting at 1000 the radii go
                            // 2000, 4000, 8000, 16000 and 32000, and the request at 32000 is the
                            // last, since 32000 is not under 20000.
                            if (hotspotsList.size() < MapConstants.NORMAL_MIN_SEARCH_HOTSPOTS_NO && distance < 20000) {
                                float searchDis = distance * 2;
                                searchNearbyHotspotsOnline(longitude, latitude, searchDis);
                            }
                            // The current page's hotspots are drawn immediately. A wider request
                            // sent above replaces them when it returns, because addMarkers clears
                            // the map.
                            addMarkers(hotspotsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        LogUtil.e("searchNearbyHotspots", "搜索失败~");
                        handler.sendEmptyMessage(SEARCH_FAIL);
                    }
                });
    }
}
