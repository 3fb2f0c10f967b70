/*
 * Shows a searchable list of Wi-Fi hotspots around a point and opens the Baidu or Google map
 * screen that launched it, according to reqCode. onCreate reads the map type, coordinates and
 * radius from the launching Intent. queryNearbyHotspot then loads matches through SearchHotspot,
 * and setAdapter installs a fresh SearchListAdapter for them. Typing runs the adapter's filter,
 * which searches a snapshot kept in the activity fields queryFlag and queryList and installs
 * another adapter holding the matches. GPS updates or the Baidu location callback can rerun the
 * query from a new position, and the buttons, item clicks and back key open the map chosen by
 * reqCode before finishing.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.location.BaiduLocationController;
import com.fenlalia.jiaxinwifi.location.GPSManager;
import com.fenlalia.jiaxinwifi.location.LocationCallBack;
import com.fenlalia.jiaxinwifi.location.LocationCommon;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.map.bmap.BaiduMapActivity;
import com.fenlalia.jiaxinwifi.map.gmap.GoogleMapActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.util.CustomDialogUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.fenlalia.jiaxinwifi.map.view.CustomDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is its own click, item-click and long-click listener, and reqCode selects the Baidu
 * branch or the Google branch throughout.
 */
public class SearchHotspotActivity extends Activity implements View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private Button backBtn; 
	private Button mapBtn;
	private EditText inputEt;// 输入框
	private Button deleteBtn;
	
	private ListView listView;
	private Handler handler;
	
	private SearchListAdapter adapter;
	private List<Hotspot> list;
	
	private ProgressDialog progressDialog;
	private LocationManager locationManager;
	/**
	 * Radius taken from the Intent, or the all-city radius when the "search" extra is true; only
	 * the first query uses it, because later location fixes pass DEFAULT_QUERY_DISTANCE.
	 */
	private float dis;
	
	private int screenHeight;
	private int screenWidth;
	
	/**
	 * The launching Intent is kept so the Google branch of onItemClick can add the chosen
	 * hotspot's extras to it and reuse it.
	 */
	private Intent getIntent;
	/**
	 * Set from the "code" extra, with 0 when that extra is absent; every branch on the map type
	 * compares against it.
	 */
	private int reqCode;
	
	private SearchHotspot searchHotspot;
	
	private BaiduLocationController locationController;
	private MyLocationCallBack   myLocationCallBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.map_search_hotspot);
		
		// The screen size is read once here and later sizes both prompt dialogs.
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// Created on the main thread, so it is bound to that looper; each SearchListAdapter
		// receives it.
		handler = new Handler();
		list = new ArrayList<Hotspot>();
		
		searchHotspot = new SearchHotspot(this);
		
		// Must run before queryNearbyHotspot, because setAdapter calls listView.setAdapter and
		// listView is assigned only in initWedget.
		initWedget();
		
		getIntent = getIntent();
		reqCode = getIntent.getIntExtra("code", 0);
		
		if(reqCode == MapConstants.REQUEST_CODE_BDMAP){
			mapBtn.setBackgroundResource(R.drawable.map_baidu_map_btn_style);
		}else{
			mapBtn.setBackgroundResource(R.drawable.map_google_map_btn_style);
		}
		// Each coordinate falls back to the last value saved in PreferenceUtils when the Intent
		// does not carry it.
		double lati = getIntent.getDoubleExtra("lati", PreferenceUtils.getLati(this));
		double longi = getIntent.getDoubleExtra("longi", PreferenceUtils.getLng(this));
		dis = getIntent.getFloatExtra("dis", MapConstants.DEFAULT_QUERY_DISTANCE);
		boolean isAllCtiySeach = getIntent.getBooleanExtra("search", false);
		// The "search" flag overrides any "dis" extra the caller supplied.
		if(isAllCtiySeach)
		{
			dis = MapConstants.DEFAULT_ALL_CITY_SEARCH_DISTANCE; //40K
		}
		queryNearbyHotspot(longi, lati, dis);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below are paired so the statistics SDK
		// can time this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * If GPS is off, only the settings prompt is shown and no location is requested. Otherwise a
	 * progress dialog that ignores outside touches stays up until handleLocationResult dismisses
	 * it.
	 */
	private void checkGPS(Context context){
		if (!GPSManager.isOPen(context)) {
			showIsOpenGPSSettingsDialog();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.txt_locating));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			this.startLocation();
		}
	}
	
	/**
	 * Opens the shared loading dialog through DialogUtils; MyLocationCallBack closes it with
	 * DialogUtils.dismiss_dialog on both success and failure.
	 */
	private void startBaiduLocation(){
		DialogUtils.show_loading_dialog(this, getString(R.string.txt_locating), false);
		locationController.start(1);
	}
	
	/**
	 * Replaces list with the result for the given point and radius and rebuilds the adapter; the
	 * final argument is true only for the Baidu map. A FileNotFoundException leaves the current
	 * adapter on screen and prompts the user to download offline data.
	 */
	private void queryNearbyHotspot(double longitude, double latitude, float distance){
		try{
			if(reqCode == MapConstants.REQUEST_CODE_BDMAP){
				list = searchHotspot.queryHotspotsByLatLngDis(longitude, latitude, distance,true);
			}else{
				list = searchHotspot.queryHotspotsByLatLngDis(longitude, latitude, distance,false);
			}
			setAdapter(list);
		} catch (FileNotFoundException e) {
			this.showDownloadOfflineDataDialog();
			e.printStackTrace();
		}
	}
	
	private void showIsOpenGPSSettingsDialog(){
		// Both prompt dialogs are sized from the screen, so a 720 by 1280 display gives a dialog
		// 700 pixels wide and 620 tall.
		final CustomDialog dialog = new CustomDialog(this, screenWidth-20, screenHeight/2-20, R.layout.dialog_prompt, R.style.Theme_dialog);
		TextView content = (TextView)dialog.findViewById(R.id.dialog_content);
		Button yesBtn = (Button)dialog.findViewById(R.id.dialog_yes_btn);
		Button noBtn = (Button)dialog.findViewById(R.id.dialog_no_btn);

		content.setText(R.string.open_gps_settings_prompt);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the settings screen is opened here; no location request follows from this
				// button.
				GPSManager.openGPSSettings(SearchHotspotActivity.this);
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
	
	private void showDownloadOfflineDataDialog(){
		final CustomDialog dialog = new CustomDialog(this, screenWidth-20, screenHeight/2-20, R.layout.dialog_prompt, R.style.Theme_dialog);
		TextView content = (TextView)dialog.findViewById(R.id.dialog_content);
		Button yesBtn = (Button)dialog.findViewById(R.id.dialog_yes_btn);
		Button noBtn = (Button)dialog.findViewById(R.id.dialog_no_btn);

		content.setText(R.string.download_offline_data_prompt);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download screen opens on top of this one. Nothing in onResume requeries when
				// the user comes back.
				startActivity(new Intent(SearchHotspotActivity.this, DownloadOfflineHotspotDataActivity.class));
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
	
	private void initWedget(){
		backBtn = (Button) findViewById(R.id.search_back);
		backBtn.setOnClickListener(this);
		mapBtn = (Button) findViewById(R.id.search_map_btn);
		mapBtn.setOnClickListener(this);
		
		inputEt = (EditText) findViewById(R.id.search_input);
		// textWatcher is a field initializer, so it already exists when onCreate reaches this
		// line.
		inputEt.addTextChangedListener(textWatcher);
		
		deleteBtn = (Button) findViewById(R.id.search_input_delete_btn);
		deleteBtn.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.searchListView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// The first adapter wraps the still empty list created in onCreate; queryNearbyHotspot
		// replaces it right after.
		setAdapter(list);
	}
	
	/**
	 * 对输入框的监听
	 */
	
	TextWatcher textWatcher = new SearchInputTextWatcher();
	
	class SearchInputTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit filters with the whole current text, not only the changed part. Android's
			// Filter runs performFiltering off the main thread and delivers publishResults on it.
			adapter.getFilter().filter(inputEt.getText().toString());
		}
		
	}
	
	/**
	 * Always builds a new adapter instead of updating the old one, so each call also brings a new
	 * MySearchFilter. For that reason the full search source has to live in the activity's
	 * queryList, not in the adapter.
	 */
	public void setAdapter(List<Hotspot> hotspotList){
		adapter = new SearchListAdapter(this, R.layout.map_hotspot_listitem_search, hotspotList, handler);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		// The back and map buttons behave the same: each opens the map matching reqCode and then
		// finishes.
		switch(v.getId()){
			case R.id.search_back:
				if(reqCode == MapConstants.REQUEST_CODE_GOOGLEMAP){
					Intent intent=new Intent();
		        	intent.setClass(this, GoogleMapActivity.class);
		            startActivity(intent);
		        }else if(reqCode == MapConstants.REQUEST_CODE_BDMAP){
					Intent bIntent=new Intent();
		        	bIntent.setClass(this, BaiduMapActivity.class);
		         	startActivity(bIntent);
		        }else{
		        	// Shown when reqCode matches neither map; finish still runs afterwards.
		        	Toast.makeText(this, "=====", Toast.LENGTH_SHORT).show();
		        }
				finish();
				break;
			case R.id.search_map_btn:
				if(reqCode == MapConstants.REQUEST_CODE_GOOGLEMAP){
					Intent intent=new Intent();
		        	intent.setClass(this, GoogleMapActivity.class);
		            startActivity(intent);
		        }else if(reqCode == MapConstants.REQUEST_CODE_BDMAP){
					Intent bIntent=new Intent();
		        	bIntent.setClass(this, BaiduMapActivity.class);
		         	startActivity(bIntent);
		        }else{
		        	Toast.makeText(this, "=====", Toast.LENGTH_SHORT).show();
		        }
				finish();
				break;
			case R.id.search_input_delete_btn:
				inputEt.setText("");
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Indexes the adapter's current list, which after filtering is the filtered one, so
		// position refers to the row the user tapped.
		Hotspot ht = adapter.getCurrentList().get(position);
		// The Google branch adds six extras to the launching Intent, points it at
		// GoogleMapActivity, sets it as the result and also starts it. The Baidu branch puts the
		// same six extras on a fresh Intent.
		if(reqCode == MapConstants.REQUEST_CODE_GOOGLEMAP){
			getIntent.putExtra("name", ht.getName());
			getIntent.putExtra("ssid", ht.getSsid());
			getIntent.putExtra("dis", ht.getDistance());
			getIntent.putExtra("address", ht.getAddress());
			getIntent.putExtra("longi", ht.getLng());
			getIntent.putExtra("lati", ht.getLat());
			getIntent.setClass(this, GoogleMapActivity.class);
			setResult(MapConstants.REQUEST_CODE_GOOGLEMAP, getIntent);
			startActivity(getIntent);
		}else if(reqCode == MapConstants.REQUEST_CODE_BDMAP){
			Intent bIntent=new Intent();
			bIntent.putExtra("name", ht.getName());
			bIntent.putExtra("ssid", ht.getSsid());
			bIntent.putExtra("dis", ht.getDistance());
			bIntent.putExtra("address", ht.getAddress());
			bIntent.putExtra("longi", ht.getLng());
			bIntent.putExtra("lati", ht.getLat());
        	bIntent.setClass(this, BaiduMapActivity.class);
         	startActivity(bIntent);
        }else{
        	Toast.makeText(this, "=====", Toast.LENGTH_SHORT).show();
        }
		finish();
	}
	
	/**
	 * Shows one fixed list and never changes it; a filter result reaches the screen as a new
	 * adapter through setAdapter.
	 */
	class SearchListAdapter extends BaseAdapter implements Filterable{
		public static final String TAG = "SearchListAdapter";
		
		private MySearchFilter filter = new MySearchFilter();
		private Context mContext;
		private int mItemLayout;
		private List<Hotspot> mList;
		private Handler mHandler;
		
		/**
		 * Holds the last published filter result, which is the same list handed to setAdapter.
		 */
		public List<Hotspot> resultList ; 
		
		public SearchListAdapter(Context ctx, int itemLayout, List<Hotspot> list, Handler handler){
			this.mContext = ctx;
			this.mItemLayout = itemLayout;
			this.mList = list;
			this.mHandler = handler;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Hotspot getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		public List<Hotspot> getCurrentList(){
			return mList;
		}


		/**
		 * 根据不同条件，设置每一条内容的背景
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a convertView supplied by the ListView is refilled rather than
			// inflated again.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(mItemLayout, null);
			}

			TextView name = (TextView) convertView
					.findViewById(R.id.hotspot_name);
			TextView distance = (TextView) convertView
					.findViewById(R.id.hotspot_distance);
			TextView address = (TextView)convertView
					.findViewById(R.id.hotspot_address);
			
			Hotspot hotspot = this.mList.get(position);
			// The SSID goes into the name view and the hotspot name goes into the address view.
			name.setText(hotspot.getSsid());
			
			Double doubleDis = hotspot.getDistance();
			String dis = CustomDialogUtil.disD2disStr(doubleDis);
			// Each %2s pads its string on the left with spaces to at least two characters; longer
			// strings are left unchanged.
			distance.setText(String.format("%1$2s%2$2s", getString(R.string.map_txt_distance), dis));
			address.setText(hotspot.getName());
			
			if(position == 0){
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			}else if(position == mList.size()-1){
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			}else{
				convertView
						.setBackgroundResource(R.drawable.map_hotspot_listitem_style);
			}
			return convertView;
		}
		
		@Override
		public Filter getFilter() {
			
			return filter;
		}

		/**
		 * 内部类，用于通过关键字对数据进行过滤，
		 */
		private class MySearchFilter extends Filter {
			public MySearchFilter() {
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				Log.d(TAG, "performFiltering");
				List<Hotspot> result = new LinkedList<Hotspot>();
				
				
				// The cast holds because afterTextChanged passes a String. Trimming means input
				// made only of spaces counts as empty and lists everything.
				String condition = ((String) constraint).trim();

				// On the first filtering only, the current adapter's list becomes queryList by
				// reference. Later adapters hold filtered lists, so every later search still runs
				// over that first list. For example, typing "a" and then deleting it restores the
				// full list, because an empty condition adds every entry of queryList.
				if (SearchHotspotActivity.this.queryFlag) {
					queryList = mList;
					queryFlag = false;
				}
				
				try {
					for (Hotspot obj : queryList) {
						if ("".equals(condition)) {
							result.add(obj);
						}else{
							// Matching is case-sensitive substring containment over five fields. A
							// null field is skipped, and a hit in any one field adds the hotspot
							// once.
							if (obj.getSsid() != null && obj.getSsid().contains(condition) || //按照SSID查找热点
									obj.getName() != null && obj.getName().contains(condition) || //按照热点名称查找热点
									obj.getAddress() != null && obj.getAddress().contains(condition) || //按照热点所在的建筑查找热点
									obj.getCity() != null && obj.getCity().contains(condition) || //按照城市名称查找热点
									obj.getPinYin() != null && obj.getPinYin().contains(condition) ) { //按拼音查找热点
								result.add(obj);
							}
						}
					}
				} catch (Exception e) {
					// Any exception ends the loop, but the hotspots collected up to that point are
					// still returned.
					Log.d(TAG, e.toString());
				}
				FilterResults fr = new FilterResults();
				fr.values = result;
				fr.count = result.size();
				return fr;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				Log.d(TAG, "publishResults");
				resultList = (List<Hotspot>) results.values;
				// Runs on the main thread, so setAdapter may touch the ListView here.
				setAdapter(resultList);
			}

		}

	}
	
	/**
	 * Shared by filter runs across all adapters: it stays true until the first filtering copies
	 * the list reference into queryList.
	 */
	public boolean queryFlag = true;
	private List<Hotspot> queryList = new ArrayList<Hotspot>();
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
	
	protected void startLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);	        
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); //得到上次的位置
        // Asks for GPS updates at least 2000 ms and 8 m apart. Each update reruns the query around
        // the new fix with the default radius.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 8, new LocationListener() {			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.w("Location", "onStatusChanged");
			}			
			@Override
			public void onProviderEnabled(String provider) {
				// Enabling the provider reports its last known fix; that fix can be null, which
				// leads to the failure toast.
				handleLocationResult(locationManager.getLastKnownLocation(provider));
				Log.w("Location", "onProviderEnabled");
			}			
			@Override
			public void onProviderDisabled(String provider) {
				// A disabled provider goes down the failure path of handleLocationResult.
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
	 * A non-null fix reruns the nearby query and a null one shows location_fail. The progress
	 * dialog from checkGPS is closed in both cases, and the null check covers calls made when it
	 * was never created.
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
			queryNearbyHotspot(location.getLongitude(), location.getLatitude(), MapConstants.DEFAULT_QUERY_DISTANCE);
		} else {
			Toast.makeText(this, getString(R.string.location_fail), Toast.LENGTH_LONG).show();
		}
		
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("SearchHotspotActivity", "onKeyDown : " + keyCode) ;
		// The back key with a Google or Baidu reqCode opens that map and finishes. super.onKeyDown
		// still runs afterwards for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(reqCode == MapConstants.REQUEST_CODE_GOOGLEMAP){
				Intent intent=new Intent();
	        	intent.setClass(this, GoogleMapActivity.class);
	            startActivity(intent);
	            
	            finish();
	        }else if(reqCode == MapConstants.REQUEST_CODE_BDMAP){
				Intent bIntent=new Intent();
	        	bIntent.setClass(this, BaiduMapActivity.class);
	         	startActivity(bIntent);
	         	
	         	finish();
	        }
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Receives Baidu location results started by startBaiduLocation and closes the DialogUtils
	 * loading dialog in both outcomes.
	 */
	class MyLocationCallBack extends LocationCallBack{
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
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}
			
			Toast.makeText(SearchHotspotActivity.this, "定位成功！", Toast.LENGTH_SHORT).show();
			
			// The fix is saved through LocationCommon before the list is reloaded around it with
			// the default radius.
			LocationCommon.saveLocationData(SearchHotspotActivity.this, location);
			
			queryNearbyHotspot(location.getLongitude(), location.getLatitude(), MapConstants.DEFAULT_QUERY_DISTANCE);
			
			// The loading dialog is closed only after the query call returns.
			DialogUtils.dismiss_dialog();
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
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}			
			
			// On failure no query runs, so the list already on screen stays.
			DialogUtils.dismiss_dialog();
			
			Toast.makeText(SearchHotspotActivity.this, "定位失败！", Toast.LENGTH_SHORT).show();
		}
		
	}
}
