/*
 * Robolectric tests, under the zh-CN locale, of SearchHotspot against the city and hotspot data
 * that OfflineData installs from a freshly started StandInServer. They cover the synchronous
 * queries (hotspots by city, hotspots near a point), the callback queries and the download-URL
 * check, and how each fails when data is removed, unpublished or its city DB is broken. Callbacks
 * add to a Vector that waitFor polls, because they may run off the test thread. tearDown removes
 * the installed data after every test, so each test installs its own first.
 */
package com.prinevex.wifi.hotspots.search;

import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.waitFor;
import static org.junit.Assert.assertEquals;

import com.fenlalia.jiaxinwifi.map.hotspot.OfflineData;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MapLatLng;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.prinevex.wifi.hotspots.BaseDBHelper;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Vector;

import standin.StandInServer;

/** The older SDK-style copy reads the same city and hotspot data as the app, and asks the same server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SearchHotspotTest {

	@Test
	public void itsQueriesAndDownloadCheckWorkOnTheAppsData() throws Exception {
		// Data is installed before SearchHotspot is built, so the queries below read it.
		OfflineData.install(StandInServer.start());
		SearchHotspot search = new SearchHotspot(RuntimeEnvironment.getApplication(), MapConstants.dbPathCn);
		// The installed data holds 16 hotspots for 北京.
		assertEquals(16, search.queryHotspotByCityName("北京").size());
		// Longitude 116.4661 comes before latitude 39.9150 here, with a search radius of 1.5.
		List<Hotspot> near = search.queryHotspotsByLatLngDis(116.4661, 39.9150, 1.5f);
		assertEquals("国贸商城", near.get(0).getName());

		// results fills in order: the country list from queryAllCountries, then the download
		// answer as a "url version" string.
		Vector<Object> results = new Vector<>();
		SearchCallBack callBack = recording(results);
		search.queryAllCountries(callBack);
		waitFor(() -> results.size() == 1);
		assertEquals("中国", ((MajorCity) ((List<?>) results.get(0)).get(0)).getCountry());

		search.getDownloadHotspots(new GetDownloadUrlCallBack() {
			@Override
			public void onSuccess(String url, int version) {
				results.add(url + " " + version);
			}

			@Override
			public void onFail(int code) {
				results.add(code);
			}
		}).getHotspotDownloadUrl();
		waitFor(() -> results.size() == 2);
		assertEquals("http://hotspot-service.example:8080/HotspSvc/download/HotsList.zip 1", results.get(1));
	}

	@Test
	public void nearbySearchAndEmptyDownloadCheckAnswerOnTheMainThread() throws Exception {
		StandInServer server = StandInServer.start();
		OfflineData.install(server);
		SearchHotspot search = new SearchHotspot(RuntimeEnvironment.getApplication(), MapConstants.dbPathCn);
		Vector<Object> results = new Vector<>();
		SearchCallBack callBack = new SearchCallBack() {
			@Override
			public void searchSuccess(List<?> list) {
				// Each entry records whether the callback ran on the main looper thread, so the
				// final list checks thread and outcome together.
				results.add(Looper.getMainLooper().isCurrentThread() + " found " + list.size());
			}

			@Override
			public void searchFail(int code) {
				results.add(Looper.getMainLooper().isCurrentThread() + " " + code);
			}
		};
		MapLatLng center = new MapLatLng();
		center.setLng(116.4661);
		center.setLat(39.9150);
		search.searchNearbyHotspot(center, 1.5f, callBack);
		waitFor(() -> results.size() == 1);
		// With the data gone, the same nearby search must fail with NO_HOTSPOTS_DB instead of
		// finding the hotspot.
		OfflineData.remove();
		search.searchNearbyHotspot(center, 1.5f, callBack);
		waitFor(() -> results.size() == 2);

		// With nothing published the download check fails with NO_FOUND_HOTSPOTS_DATA; the flag is
		// restored in finally for later tests.
		server.hotspotData.published = false;
		try {
			search.getDownloadHotspots(new GetDownloadUrlCallBack() {
				@Override
				public void onSuccess(String url, int version) {
					results.add(url);
				}

				@Override
				public void onFail(int code) {
					// The failure goes through callBack so it is recorded with its main-thread
					// flag like the other two.
					callBack.searchFail(code);
				}
			}).getHotspotDownloadUrl();
			waitFor(() -> results.size() == 3);
		} finally {
			server.hotspotData.published = true;
		}
		assertEquals(List.of("true found 1", "true " + SearchHotspot.NO_HOTSPOTS_DB,
				"true " + SearchHotspot.NO_FOUND_HOTSPOTS_DATA), results);
	}

	/** A missing city DB, then one without the city table: each query reports its failure once and nothing else. */
	@Test
	public void cityQueriesReportOnlyTheFailureWhenTheCityDBIsMissingOrUnreadable() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SearchHotspot search = new SearchHotspot(app, MapConstants.dbPathCn);
		// Path of the city DB file, built from the data directory, the package name and
		// MapConstants.tbName.
		File cityDb = new File("/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
				+ app.getPackageName() + "/databases/" + MapConstants.tbName);
		Vector<Object> results = new Vector<>();
		SearchCallBack callBack = recording(results);
		try {
			// Two rounds, each expecting its code from all three queries: NO_CITY_DB, then
			// SEARCH_FAIL.
			for (int code : new int[] {SearchHotspot.NO_CITY_DB, SearchHotspot.SEARCH_FAIL}) {
				// The cached DB is closed before the file is deleted, so the next query opens
				// whatever file this round leaves.
				BaseDBHelper.closeDb();
				cityDb.delete();
				if (code == SearchHotspot.NO_CITY_DB) {
					// The other package's helper is closed too, so it writes into the new file
					// rather than into a cached handle.
					com.prinevex.wifi.base.db.BaseDBHelper.closeDb();
					// For NO_CITY_DB the file is recreated by that helper with one blank Hotspot
					// passed to addMajorCitys; for SEARCH_FAIL it is an empty file.
					new com.prinevex.wifi.base.db.BaseDBHelper(app, cityDb.getParent() + "/", MapConstants.tbName)
							.addMajorCitys(List.of(new Hotspot()));
				} else {
					cityDb.createNewFile();
				}
				results.clear();
				search.queryAllCountries(callBack);
				search.queryCitiesByCountryName("中国", callBack);
				search.queryHotspotsOfCity("北京", callBack);
				waitFor(() -> results.size() >= 3);
				// The extra 300 ms lets any late second callback arrive, so the equality below
				// also fails on a duplicate report or a success.
				Thread.sleep(300);
				assertEquals(List.of(code, code, code), results);
			}
		} finally {
			// Closes the DB and deletes the broken file, so later tests do not open it.
			BaseDBHelper.closeDb();
			cityDb.delete();
		}
	}

	@After
	public void tearDown() {
		// Each test installs data itself, so removing it here keeps one test's data from reaching
		// the next.
		OfflineData.remove();
	}

	/** A callback that adds each list found, or each failure code, to results. */
	private static SearchCallBack recording(Vector<Object> results) {
		return new SearchCallBack() {
			@Override
			public void searchSuccess(List<?> list) {
				results.add(list);
			}

			@Override
			public void searchFail(int code) {
				results.add(code);
			}
		};
	}
}
