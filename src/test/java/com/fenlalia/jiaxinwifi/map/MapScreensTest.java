/*
 * Tests the map tab and the Baidu and Google map screens with a GPS last-known location at
 * LAT/LNG. setUp adds two hotspots to the server's search, sets the location and attaches
 * MapFragment to a plain FragmentActivity. openFromTab clicks the open button and returns the
 * intent the tab started. launch builds that activity and idles the main looper, and
 * openMapFromTab and openGoogle also wait until the online searches are answered. The server
 * records each request in search.searches, so tests note its size before a step and index the new
 * requests from there. Private fields of the map screens are read by reflection through field.
 */
package com.fenlalia.jiaxinwifi.map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.fragments.MapFragment;
import com.fenlalia.jiaxinwifi.map.bmap.BaiduMapActivity;
import com.fenlalia.jiaxinwifi.map.bmap.OverlayHotspot;
import com.fenlalia.jiaxinwifi.map.gmap.GoogleMapActivity;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.HotspotSearch;
import standin.StandInServer;

/** The map tab, the Baidu and Google maps and their nearby hotspots, with a location set on the device. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	/**
	 * The device position; the hotspot checks below count distances from here.
	 */
	private static final double LAT = 31.2304, LNG = 121.4737; // the device's position (Shanghai)
	private HotspotSearch search;
	private FragmentActivity tab;

	@Before
	public void setUp() {
		search = StandInServer.start().hotspotSearch;
		// The server keeps its hotspot list across tests, so the two are added only once. 人民广场站 is
		// about 0.0016° north, roughly 180 m away. 崇明站 is about 0.31° north and 0.23° east,
		// roughly 40 km away, beyond the widest search.
		if (search.hotspots.stream().noneMatch(h -> "人民广场站".equals(h.name))) {
			search.add("CMCC", "人民广场站", "上海市黄浦区人民大道", "上海", 31.2320, 121.4750);
			search.add("ChinaNet", "崇明站", "上海市崇明区", "上海", 31.5400, 121.7000);
		}
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(LAT);
		loc.setLongitude(LNG);
		loc.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		// the map tab in a plain host
		tab = Robolectric.setupActivity(FragmentActivity.class);
		// commitNow attaches the fragment synchronously, so its buttons can be found on tab right
		// away.
		tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MapFragment()).commitNow();
	}

	@Test
	public void mapTabOpensTheBaiduMapCentredOnTheDeviceWithNearbyHotspotsFromTheOnlineSearch() throws Exception {
		int before = search.searches.size();
		BaiduMapActivity map = openMapFromTab(BaiduMapActivity.class);
		MapView view = map.findViewById(R.id.bmapsView);
		// The map centre is in microdegrees: 31.2304 * 1e6 gives 31230400 after the int cast.
		assertEquals((int) (LAT * 1e6), view.getMapCenter().getLatitudeE6());
		assertEquals((int) (LNG * 1e6), view.getMapCenter().getLongitudeE6());
		List<Overlay> overlays = view.getOverlays();
		assertEquals(2, overlays.size());
		LocationData pin = (LocationData) field(overlays.get(0), "data");
		assertTrue(overlays.get(0) instanceof MyLocationOverlay && pin.latitude == LAT && pin.longitude == LNG);
		assertTrue(overlays.get(1) instanceof OverlayHotspot);
		// Only 人民广场站 lies within reach; 崇明站 is too far even at 32 km.
		assertEquals("附近热点：1", text(map, R.id.hotspotCount));
		// no offline data: online, around the device, widening while fewer than 50 are found
		Map<String, String> first = search.searches.get(before);
		assertEquals(String.valueOf(LAT), first.get("s_lat"));
		assertEquals("2000.0", first.get("distance"));
		assertEquals("BD09", first.get("coordinates"));
		// The fifth request of the run (before + 4) has widened to 32000 m.
		assertEquals("32000.0", search.searches.get(before + 4).get("distance"));
	}

	@Test
	public void tappingAHotspotMarkerShowsItsDetails() throws Exception {
		BaiduMapActivity map = openMapFromTab(BaiduMapActivity.class);
		MapView view = map.findViewById(R.id.bmapsView);
		((OverlayHotspot) view.getOverlays().get(1)).onTap(new GeoPoint(31232000, 121475000), view);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String details = ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
		assertTrue(details, details.contains("人民广场站") && details.contains("CMCC") && details.contains("人民大道"));
		// The detail dialog is sized to the display width minus 20 px.
		assertEquals(map.getWindowManager().getDefaultDisplay().getWidth() - 20, dialog.getWindow().getAttributes().width);
		dialog.findViewById(R.id.dialog_yes_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void refreshSearchesAgainAtTheMapCentre() throws Exception {
		BaiduMapActivity map = openMapFromTab(BaiduMapActivity.class);
		MapView view = map.findViewById(R.id.bmapsView);
		float zoom = view.getZoomLevel();
		map.findViewById(R.id.bmap_zoomin_btn).performClick();
		assertTrue(view.getZoomLevel() > zoom);
		map.findViewById(R.id.bmap_zoomout_btn).performClick();
		assertEquals(zoom, view.getZoomLevel(), 0.01);
		// Moving the centre to 31.54, 121.70 puts it on 崇明站, so the refresh from there finds that
		// one hotspot, while 人民广场站 is about 40 km away.
		view.getController().animateTo(new GeoPoint(31540000, 121700000)); // the user drags the map
		int before = search.searches.size();
		map.findViewById(R.id.bmap_switchMapOrList).performClick();
		waitFor(() -> search.searches.size() >= before + 5);
		// The search sends the centre as plain decimal text: 31.54 and 121.7.
		assertEquals("31.54", search.searches.get(before).get("s_lat"));
		assertEquals("121.7", search.searches.get(before).get("s_lng"));
		assertEquals("附近热点：1", text(map, R.id.hotspotCount));
	}

	@Test
	public void switchButtonOpensTheGoogleMapWhichLocatesAndShowsMarkers() throws Exception {
		BaiduMapActivity baidu = openMapFromTab(BaiduMapActivity.class);
		baidu.findViewById(R.id.bmap_gmap_btn).performClick();
		// Without the tab's Google check set, the switch is refused with a toast and the Baidu map
		// stays open.
		assertEquals("您的设备不支持Google地图", ShadowToast.getTextOfLatestToast());
		assertFalse(baidu.isFinishing());

		tab.findViewById(R.id.map_google_check).performClick(); // the user says the device has Google maps
		baidu.findViewById(R.id.bmap_gmap_btn).performClick();
		assertTrue(baidu.isFinishing());
		int before = search.searches.size();
		GoogleMapActivity google = launch(GoogleMapActivity.class, shadowOf(baidu).getNextStartedActivity());
		waitFor(() -> search.searches.size() >= before + 5); // 1.5 km up to 24 km
		GoogleMap gmap = ((SupportMapFragment) google.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		LatLng target = gmap.getCameraPosition().target;
		assertEquals(LAT, target.latitude, 0.01);
		assertEquals(LNG, target.longitude, 0.01);
		assertEquals("附近热点：1", text(google, R.id.hotspotCount));
		// One hotspot found gives one marker.
		assertEquals(1, ((List<?>) field(gmap, "markers")).size());
		// The Google map searches in WGS84 and starts at 1500 m, where the Baidu map uses BD09 and
		// 2000 m.
		assertEquals("WGS84", search.searches.get(before).get("coordinates"));
		assertEquals("1500.0", search.searches.get(before).get("distance"));

		// the tab now opens the Google map, and the Baidu map again once the device isn't said to support it
		assertEquals(GoogleMapActivity.class.getName(), openFromTab().getComponent().getClassName());
		// Clicking the check again clears it.
		tab.findViewById(R.id.map_google_check).performClick();
		assertEquals(BaiduMapActivity.class.getName(), openFromTab().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheSearchFailureShows() throws Exception {
		String url = MapConstants.API_HOTSPOTS_ONLINE_SEARCH;
		// MapConstants.API_HOTSPOTS_ONLINE_SEARCH is static, so it is restored in finally, or
		// later tests would search a port where nothing answers.
		MapConstants.API_HOTSPOTS_ONLINE_SEARCH = url.replace(":8080/", ":9/"); // nothing answers
		try {
			BaiduMapActivity map = launch(BaiduMapActivity.class, openFromTab());
			waitFor(() -> "获取热点失败,请重新刷新~".equals(text(map, R.id.hotspotCount)));
			assertEquals("获取附近热点失败~", ShadowToast.getTextOfLatestToast());
		} finally {
			MapConstants.API_HOTSPOTS_ONLINE_SEARCH = url;
		}
	}

	@Test
	public void withTheOfflineDataTheMapSearchesItAndNotTheServer() throws Exception {
		File db = new File(MapConstants.dbPathCn + MapConstants.DATABASE_NAME);
		db.getParentFile().mkdirs();
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
		// The offline file holds a hotspot row and its Baidu coordinates in a second table, joined
		// by the same id 7.
		d.execSQL("create table HotspList(id integer, ssid text, name text, Lng real, Lat real, address text)");
		d.execSQL("create table HotspList_baidu(Id integer, Lng real, Lat real)");
		d.execSQL("insert into HotspList values(7, 'CMCC-EDU', '复旦站', 121.50, 31.30, '邯郸路')");
		d.execSQL("insert into HotspList_baidu values(7, 121.48, 31.24)");
		d.close();
		try (RandomAccessFile f = new RandomAccessFile(db, "rw")) {
			// Lengthening the file leaves the SQLite pages already written intact while the size
			// check passes.
			f.setLength(MapConstants.HOTSPOT_DB_FILE_MIN_SIZE); // sparse: the app takes 100 MB as "present"
		}
		try {
			int before = search.searches.size();
			BaiduMapActivity map = launch(BaiduMapActivity.class, openFromTab());
			waitFor(() -> text(map, R.id.hotspotCount).startsWith("附近"));
			assertEquals("附近热点：1", text(map, R.id.hotspotCount));
			// An unchanged request count shows the map used the offline data and made no online
			// search.
			assertEquals(before, search.searches.size());
		} finally {
			// The file is deleted so later tests take the online path.
			db.delete();
		}
	}

	@Test
	public void onlyTheBackKeyClosesTheBaiduMap() throws Exception {
		BaiduMapActivity map = launch(BaiduMapActivity.class, openFromTab());
		map.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(map.isFinishing());
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(map.isFinishing());
	}

	@Test
	public void aGoogleMarkerAmongManyShowsItsOwnHotspot() throws Exception {
		// Each step adds 1e-5° of latitude, about 1.1 m, so hotspot i sits at LAT + i * 1e-5.
		for (int i = 1; i <= 201; i++) { // a line going north from the device, 1 m apart
			search.add("CMCC", "多点" + i, "多点路", "上海", LAT + i * 1e-5, LNG);
		}
		try {
			GoogleMapActivity google = openGoogle();
			GoogleMap gmap = ((SupportMapFragment) google.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			Marker second = (Marker) ((List<?>) field(gmap, "markers")).get(1); // only every n-th hotspot has one
			google.onMarkerClick(second);
			LatLng at = (LatLng) field(field(second, "options"), "position");
			String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
			// The marker's index is recovered from its latitude: a marker at LAT + 0.0003 gives
			// 30, so the details must contain 多点30 followed by a newline, which 多点3 or 多点300 would
			// not match.
			assertTrue(details, details.contains("多点" + Math.round((at.latitude - LAT) / 1e-5) + "\n"));
		} finally {
			// The 201 points are removed from the shared server list so other tests see only the
			// two base hotspots.
			search.hotspots.removeIf(h -> h.name.startsWith("多点"));
		}
	}

	@Test
	public void withoutTheCityDataTheGooglePopupOpensEmpty() throws Exception {
		GoogleMapActivity google = openGoogle();
		// Removing the city table file makes the popup's search find nothing, so typing one
		// character leaves the result list empty.
		new File((String) field(field(google, "searchHotspot"), "DB_PATH"), MapConstants.tbName).delete();
		((ToggleButton) google.findViewById(R.id.popwindow_togglebtn)).setChecked(true);
		((EditText) field(google, "popInputEt")).setText("中");
		assertEquals(0, ((ListView) field(google, "resultListView")).getAdapter().getCount());
	}

	/** The Google map, once the device is said to support it, with its online searches answered. */
	private GoogleMapActivity openGoogle() throws Exception {
		tab.findViewById(R.id.map_google_check).performClick();
		GoogleMapActivity google = launch(GoogleMapActivity.class, openFromTab());
		waitFor(() -> text(google, R.id.hotspotCount).startsWith("附近热点："));
		return google;
	}

	private Intent openFromTab() {
		tab.findViewById(R.id.map_open_btn).performClick();
		return shadowOf(tab).getNextStartedActivity();
	}

	/** Opens the map from the tab and waits until its online searches (2 km up to 32 km) are answered. */
	private <T extends Activity> T openMapFromTab(Class<T> type) throws Exception {
		int before = search.searches.size();
		T map = launch(type, openFromTab());
		assertEquals(type.getName(), map.getComponentName().getClassName());
		waitFor(() -> search.searches.size() >= before + 5);
		return map;
	}

	private <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/** Lets the main looper and the HTTP threads run until done() or about 2 s pass, then lets the last replies land. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (int i = 0; i < 4; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
	 * is not found.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
