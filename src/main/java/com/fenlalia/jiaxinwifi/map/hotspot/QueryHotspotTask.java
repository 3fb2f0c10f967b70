/*
 * Searches the local hotspot database around one coordinate off the UI thread and reports the
 * outcome to a callback. onPreExecute shows a loading dialog that the user cannot cancel.
 * doInBackground queries within the default all-city distance, using Baidu coordinates inside
 * China. onPostExecute then dismisses the dialog and calls either querySuccess or queryFail. The
 * SearchHotspot is built in the constructor, so its first-run database copy runs on the thread
 * that creates the task.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.MapLatLng;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;

import java.io.FileNotFoundException;
import java.util.List;

public class QueryHotspotTask extends AsyncTask<MapLatLng, Integer, List<Hotspot>> {
	private Context mContext;
	private QueryCallBack mCallBack;
	private SearchHotspot searchHotspot;
	private List<Hotspot> hotspotsList;
	public QueryHotspotTask(Context c, QueryCallBack callback) {
		mContext = c;
		mCallBack = callback;
		searchHotspot = new SearchHotspot(mContext);
	}
	@Override
	protected List<Hotspot> doInBackground(MapLatLng... params) {
		// Only the first coordinate is read; calling execute with no arguments makes this throw.
		MapLatLng latLng = params[0];
		try {
			// Longitude comes before latitude here, matching the (lng, lat) order of
			// queryHotspotsByLatLngDis.
			hotspotsList = searchHotspot.queryHotspotsByLatLngDis(
					latLng.getLng(), latLng.getLat(), MapConstants.DEFAULT_ALL_CITY_DISTANCE,true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the query throws, this returns null (a task runs once), and the callback hears of the
		// failure.
		return hotspotsList;
	}

	@Override
	protected void onPostExecute(List<Hotspot> result) {
		// The dialog is closed before either callback runs, whatever the result.
		DialogUtils.dismiss_dialog();
		if (mCallBack != null) {
			// Only a null result counts as failure; an empty list is still passed to querySuccess.
			if (result != null) {
				mCallBack.querySuccess(result);
			} else {
				mCallBack.queryFail();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		DialogUtils.show_loading_dialog(mContext, "正在查询,请稍候...", false);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	
}
