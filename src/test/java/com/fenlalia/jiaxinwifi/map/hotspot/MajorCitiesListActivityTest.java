/*
 * Robolectric tests for the major cities screen, run over data unpacked by OfflineData.install.
 * The list moves from countries to a country's cities to a city's hotspots. Tapping a hotspot
 * opens a detail dialog, and back returns to the cities. One test shows that a city's hotspots are
 * looked up on a thread other than the test's main thread. Another shows that missing data leads
 * to the download screen. tearDown removes the data and closes the shared connection after each
 * test.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import static android.os.Looper.getMainLooper;
import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.click;
import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.text;
import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.prinevex.wifi.base.db.HotspotBaseDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MajorCitiesListActivityTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		OfflineData.remove();
	}

	@Test
	public void goesFromCountryToCityToItsHotspotsAndTheirDetails() throws Exception {
		OfflineData.install(server);
		MajorCitiesListActivity activity = Robolectric.buildActivity(MajorCitiesListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.cityListView);
		// The data holds 3 countries; tapping 中国 replaces them with its 6 cities.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("中国", text(list, 0, R.id.country_name));

		click(list, 0);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("北京", text(list, 0, R.id.city_name));

		click(list, 0);
		// Hotspots load in the background and post to the main looper, so waitFor idles it until
		// all 16 rows for 北京 appear.
		waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("朝阳区建国门外大街1号", text(list, 0, R.id.hotspot_address));
		click(list, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) detail.findViewById(R.id.dialog_content)).getText().toString()
				.startsWith("名称：国贸商城\nSSID：CMCC-WEB\n距离："));

		// Back from the hotspot list returns to the 6 cities; the second city has no hotspots and
		// only produces a toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		waitFor(() -> list.getAdapter().getCount() == 6);
		click(list, 1);
		waitFor(() -> "该城市没有热点".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCitysHotspotsAreLookedUpOffTheScreensThread() throws Exception {
		OfflineData.install(server);
		MajorCitiesListActivity activity = Robolectric.buildActivity(MajorCitiesListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.cityListView);
		click(list, 0);
		// This query opens HotspotBaseDBHelper's static mDb, so the test can take that same
		// connection by reflection.
		new SearchHotspot(activity).queryHotspotsByLatLngDis(116.4, 39.9, 1f, true); // opens the offline data
		Field shared = HotspotBaseDBHelper.class.getDeclaredField("mDb");
		shared.setAccessible(true);
		SQLiteDatabase db = (SQLiteDatabase) shared.get(null);
		// The test runs on the main looper's thread, so a lookup made there would pass through
		// this transaction and show 16 rows at once. Still seeing 6 rows after idling shows the
		// lookup waits on another thread.
		db.beginTransaction(); // the screen's thread holds the data while the user taps a city
		click(list, 0);
		shadowOf(getMainLooper()).idle();
		assertEquals(6, list.getAdapter().getCount());
		// Ending the transaction frees the database, and the blocked lookup then fills the list
		// with 16 rows.
		db.endTransaction();
		waitFor(() -> list.getAdapter().getCount() == 16);
	}

	@Test
	public void withoutOfflineDataItOffersTheDownload() {
		// With no data file, opening the screen raises a dialog whose yes button starts
		// DownloadOfflineHotspotDataActivity.
		OfflineData.remove();
		MajorCitiesListActivity activity = Robolectric.buildActivity(MajorCitiesListActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("没有离线热点数据，是否下载？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_yes_btn).performClick();
		assertEquals(DownloadOfflineHotspotDataActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
