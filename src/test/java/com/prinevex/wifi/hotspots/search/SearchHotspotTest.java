package com.prinevex.wifi.hotspots.search;

import static com.fenlalia.jiaxinwifi.map.hotspot.OfflineData.waitFor;
import static org.junit.Assert.assertEquals;

import com.fenlalia.jiaxinwifi.map.hotspot.OfflineData;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MajorCity;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Vector;

import standin.StandInServer;

/** The older SDK-style copy reads the same city and hotspot data as the app, and asks the same server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SearchHotspotTest {

	@Test
	public void itsQueriesAndDownloadCheckWorkOnTheAppsData() throws Exception {
		OfflineData.install(StandInServer.start());
		SearchHotspot search = new SearchHotspot(RuntimeEnvironment.getApplication(), MapConstants.dbPathCn);
		assertEquals(16, search.queryHotspotByCityName("北京").size());
		List<Hotspot> near = search.queryHotspotsByLatLngDis(116.4661, 39.9150, 1.5f);
		assertEquals("国贸商城", near.get(0).getName());

		Vector<Object> results = new Vector<>();
		SearchCallBack callBack = new SearchCallBack() {
			@Override
			public void searchSuccess(List<?> list) {
				results.add(list);
			}

			@Override
			public void searchFail(int code) {
				results.add(code);
			}
		};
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

	@After
	public void tearDown() {
		OfflineData.remove();
	}
}
