/*
 * Robolectric tests of the hotspot search screen, opened the way the Baidu map's search box opens
 * it. With data installed, it lists the hotspots within the intent's distance of the centre and
 * narrows the list as text is typed. A tapped row starts BaiduMapActivity on that hotspot and
 * finishes the search screen. Without data, it offers the download screen. tearDown removes the
 * data after each test.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.click;
import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.text;
import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.map.bmap.BaiduMapActivity;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SearchHotspotActivityTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		OfflineData.remove();
	}

	/** As the Baidu map's search box opens it: the map centre (near the China World mall) and 40 km. */
	private SearchHotspotActivity open() {
		// The screen reads its centre and radius from the extras lati, longi and dis; code and
		// search mark a search from the Baidu map.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchHotspotActivity.class)
				.putExtra("code", MapConstants.REQUEST_CODE_BDMAP).putExtra("search", true)
				.putExtra("lati", 39.9150).putExtra("longi", 116.4661).putExtra("dis", 40.0f);
		return Robolectric.buildActivity(SearchHotspotActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheHotspotsAroundTheCentreNarrowsAsTypedAndATapReopensTheMapOnIt() throws Exception {
		OfflineData.install(server);
		SearchHotspotActivity activity = open();
		ListView list = activity.findViewById(R.id.searchListView);
		// 16 hotspots lie within 40 km of the centre; the first row is 1.68 km away.
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("CMCC-WEB", text(list, 0, R.id.hotspot_name));
		assertEquals("国贸商城", text(list, 0, R.id.hotspot_address));
		assertEquals("距离：1.68km", text(list, 0, R.id.hotspot_distance));

		EditText input = activity.findViewById(R.id.search_input);
		input.setText("CMCC");
		// Typed text filters off the main thread, so waitFor idles the looper: "CMCC" leaves 10
		// rows and "王府井" leaves 1.
		waitFor(() -> list.getAdapter().getCount() == 10);
		input.setText("王府井");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("王府井百货", text(list, 0, R.id.hotspot_address));

		// The tapped row's ssid, name and latitude (about 39.919, checked to within 0.001) are
		// passed to the map intent.
		click(list, 0);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("CMCC-WEB", map.getStringExtra("ssid"));
		assertEquals("王府井百货", map.getStringExtra("name"));
		assertEquals(39.919, map.getDoubleExtra("lati", 0), 0.001);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutOfflineDataItOffersTheDownload() {
		// With no data file, the screen raises the same download dialog as the city list does.
		OfflineData.remove();
		SearchHotspotActivity activity = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("没有离线热点数据，是否下载？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_yes_btn).performClick();
		assertEquals(DownloadOfflineHotspotDataActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
