/*
 * Runs a nearby-hotspot query off the main thread. execute takes one MapLatLng whose longitude,
 * latitude and distance go to SearchHotspot.queryHotspotsByLatLngDis, and the list reaches the
 * SearchCallBack on the main thread. A null result is reported as NO_HOTSPOTS_DB, and cancellation
 * is reported as SEARCH_FAIL.
 */
package com.prinevex.wifi.hotspots.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MapLatLng;

import java.io.FileNotFoundException;
import java.util.List;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class QueryHotspotTask extends  AsyncTask<MapLatLng, Integer, List<Hotspot>>{

	private Context mContext;
	private List<Hotspot> hotspotsList;
	private SearchHotspot searchHotspot;
	private SearchCallBack mCallBack;
	public QueryHotspotTask(Context context, SearchHotspot sh, SearchCallBack callback) {
		mContext = context;
		mCallBack = callback;
		searchHotspot = sh;
	}
	
	@Override
	protected List<Hotspot> doInBackground(MapLatLng... params) {
		// Only the first argument is used; calling execute with no argument throws here.
		MapLatLng mapLatLng = params[0];
		try {
			hotspotsList= searchHotspot.queryHotspotsByLatLngDis(mapLatLng.getLng(), mapLatLng.getLat(), mapLatLng.getDistance());
		} catch (FileNotFoundException e) {
			// The task runs once, so on this exception hotspotsList stays null and onPostExecute
			// reports NO_HOTSPOTS_DB.
			e.printStackTrace();
		}
		return hotspotsList;
	
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(List<Hotspot> result) {
		super.onPostExecute(result);
		// The query always returns a list, so null means the hotspot database is missing.
		if (result != null) {
			mCallBack.searchSuccess(result);
		} else {
			mCallBack.searchFail(SearchHotspot.NO_HOTSPOTS_DB);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		// After cancel, AsyncTask calls this instead of onPostExecute, so the callback hears
		// exactly one outcome.
		super.onCancelled();
		mCallBack.searchFail(SearchHotspot.SEARCH_FAIL);
	}

	


}
