/*
 * Builds the query parameters for an online hotspot search and parses the JSON reply into Hotspot
 * objects. Building the parameters also stores the chosen coordinate system in the static
 * MapConstants.COORDINATES, which is then sent. Parsing treats every field as optional. Fields
 * missing from the reply are left unset on the Hotspot.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import android.content.Context;

import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.LatLngUtil;
import com.fenlalia.jiaxinwifi.map.util.LogUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线搜索接口
 */
public class HotspotOnlineSearch {

	public HotspotOnlineSearch() {
	}

	/**
	 * 在线搜索  set the query parameters
	 * 
	 * @param coordinates 获取的坐标系wgs84,bd09,gcj02
	 * @param lng
	 * @param lat
	 * @param distance 范围半径
	 * @param mContext
	 */
	public static ArrayList<NameValuePair> setParamsSearchOnline(String coordinates, double lng, double lat, float distance,
			Context mContext) {
		// l_lng and l_lat come from the saved preferences, while s_lng and s_lat are the search
		// centre passed in. Each is sent as its String.valueOf text.
		String locale = CommonUtils.getLanguage(mContext);
		String l_lng = String.valueOf(PreferenceUtils.getLng(mContext));
		String l_lat = String.valueOf(PreferenceUtils.getLati(mContext));

		// A non-empty argument wins. Otherwise a point inside China uses BD09. Outside China,
		// WGS84 is used only when Google Maps support is saved, and BD09 is used in every other
		// case.
		if (coordinates != null && !coordinates.equals("")) {
			MapConstants.COORDINATES = coordinates;
		} else {
			if (LatLngUtil.IsInChina(lng, lat)) {
				MapConstants.COORDINATES = MapConstants.BD09;
			} else {
				if (PreferenceUtils.getIsSupportGoogleMap(mContext)) {
					MapConstants.COORDINATES = MapConstants.WGS84;
				} else {
					MapConstants.COORDINATES = MapConstants.BD09;
				}
			}
		}

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("locale", locale));
		parameters.add(new BasicNameValuePair("l_lng", l_lng));
		parameters.add(new BasicNameValuePair("l_lat", l_lat));
		parameters.add(new BasicNameValuePair("s_lng", String.valueOf(lng)));
		parameters.add(new BasicNameValuePair("s_lat", String.valueOf(lat)));
		parameters.add(new BasicNameValuePair("distance", String.valueOf(distance)));
		// Sends the value just stored in the shared constant, not the raw argument.
		parameters.add(new BasicNameValuePair("coordinates", MapConstants.COORDINATES));

		return parameters;
	}

	/**
	 * 解析在线搜索的结果
	 * 
	 * @param result 返回的json字符串
	 * @return hotspot的链表
	 * @throws org.json.JSONException
	 */
	public static ArrayList<Hotspot> getHotspots(String result) throws JSONException {
		ArrayList<Hotspot> htList = new ArrayList<Hotspot>();

		// Throws JSONException when the text is not a JSON object; "msg" is only logged.
		JSONObject jObject = new JSONObject(result);
		if (jObject.has("msg")) {
			String msg = jObject.getString("msg");
			LogUtil.i("getHotspots", msg);
		}
		// A missing "rs" or "hotspotLists" returns an empty list, not an error.
		if (jObject.has("rs")) {
			JSONObject jRs = jObject.getJSONObject("rs");
			if (jRs.has("hotspotLists")) {
				JSONArray jsArray = jRs.getJSONArray("hotspotLists");
				for (int i = 0; i < jsArray.length(); i++) {
					Hotspot hotspot = new Hotspot();
					// A non-object element throws, which abandons the whole parse, not just that
					// entry.
					JSONObject htJo = jsArray.getJSONObject(i);

					if (htJo.has("address")) {
						hotspot.setAddress(htJo.getString("address"));
					}
					if (htJo.has("area")) {
						hotspot.setArea(htJo.getString("area"));
					}
					if (htJo.has("city")) {
						hotspot.setCity(htJo.getString("city"));
					}
					if (htJo.has("country")) {
						hotspot.setCountry(htJo.getString("country"));
					}
					if (htJo.has("name")) {
						hotspot.setName(htJo.getString("name"));
					}

					if (htJo.has("ssid")) {
						hotspot.setSsid(htJo.getString("ssid"));
					}

					if (htJo.has("type")) {
						hotspot.setType(htJo.getString("type"));
					}

					if (htJo.has("id")) {
						// getInt also accepts a numeric string such as "42"; other values throw.
						hotspot.setId(htJo.getInt("id"));
					}
					if (htJo.has("distance")) {
						// The value is divided by 1000, so 2500 becomes 2.5.
						double dis = (htJo.getDouble("distance")) / 1000;
						hotspot.setDistance(dis);
					}
					if (htJo.has("lat")) {
						hotspot.setLat(htJo.getDouble("lat"));
					}
					if (htJo.has("lng")) {
						hotspot.setLng(htJo.getDouble("lng"));
					}

					if (htJo.has("carrierlabel")) {
						// The carrier is read from the "carrierlabel" key.
						hotspot.setCarrier(htJo.getString("carrierlabel"));
					}
					// An entry is added even when none of the keys are present, so the list length
					// always equals the array length.
					htList.add(hotspot);
				}
			}
		}

		return htList;
	}

}
