/*
 * Builds and shows hotspot detail dialogs sized from the screen dimensions the caller passes in.
 * Each show method creates a CustomDialog from a layout, fills its dialog_content text view and
 * makes the yes button dismiss it. The Hotspot overloads build that text through
 * contactHotspotContent, which formats the distance with disD2disStr. The map variant adds a
 * button that starts BaiduMapActivity or GoogleMapActivity with the hotspot's fields as intent
 * extras.
 */
package com.fenlalia.jiaxinwifi.map.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.map.bmap.BaiduMapActivity;
import com.fenlalia.jiaxinwifi.map.gmap.GoogleMapActivity;
import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;
import com.fenlalia.jiaxinwifi.map.view.CustomDialog;

/**
 * Custom Dialog Class
 */
public class CustomDialogUtil {

	/**
	 * Shows caller-supplied text as is, without going through contactHotspotContent.
	 */
	public static void showHotspotDetailDialog(final Context context,final int screenWidth,final int screenHeight, String content){
		
		// Width is the screen width less 20 and height is half the screen height less 20, so a
		// 1080 x 1920 screen gives a 1060 x 940 dialog.
		final CustomDialog dialog = new CustomDialog(context, screenWidth - 20, screenHeight/2 - 20, R.layout.dialog_hotspot_detail, R.style.Theme_dialog);
		TextView contentTx = (TextView)dialog.findViewById(R.id.dialog_content);
		Button yesBtn = (Button)dialog.findViewById(R.id.dialog_yes_btn);
		
		contentTx.setText(content);
		
		yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		dialog.show();

	}
	
	/**
	 * Same dialog as the String overload, but the text is built from the hotspot's fields.
	 */
	public static void showHotspotDetailDialog(final Context context,final int screenWidth,final int screenHeight, final Hotspot ht){
		
		final CustomDialog dialog = new CustomDialog(context, screenWidth - 20, screenHeight/2 - 20, R.layout.dialog_hotspot_detail, R.style.Theme_dialog);
		TextView contentTx = (TextView)dialog.findViewById(R.id.dialog_content);
		Button yesBtn = (Button)dialog.findViewById(R.id.dialog_yes_btn);
		String content = contactHotspotContent(context, ht);
 
		contentTx.setText(content);		
		yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Uses the dialog_hotspot_detail_b layout, which must contain dialog_map_btn besides the
	 * content view and the yes button.
	 */
	public static void showHotspotDetailAndMapDialog(final Context context,final int screenWidth,final int screenHeight, final Hotspot ht){
		
		final CustomDialog dialog = new CustomDialog(context, screenWidth - 20, screenHeight/2 - 20, R.layout.dialog_hotspot_detail_b, R.style.Theme_dialog);
		TextView contentTx = (TextView)dialog.findViewById(R.id.dialog_content);
		Button yesBtn = (Button)dialog.findViewById(R.id.dialog_yes_btn);
		Button mapBtn = (Button)dialog.findViewById(R.id.dialog_map_btn);
		String content = contactHotspotContent(context, ht);
 
		contentTx.setText(content);		
		yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		
		final Context mContext = context;
		mapBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Coordinates inside the LatLngUtil box open the Baidu map. Outside it, the Google
				// map opens only when the stored preference says it is supported, and otherwise
				// the Baidu map is used. Every branch puts the same six extras under the
				// MapConstants keys, so both target activities must read those keys.
				if (LatLngUtil.IsInChina(ht.getLng(), ht.getLat())) {
					Intent bIntent = new Intent();
					bIntent.putExtra(MapConstants.NAME,ht.getName());
					bIntent.putExtra(MapConstants.SSID,ht.getSsid());
					bIntent.putExtra(MapConstants.DISTANCE,ht.getDistance());
					bIntent.putExtra(MapConstants.ADDRESS, ht.getAddress());
					bIntent.putExtra(MapConstants.LONGITUDE,ht.getLng());
					bIntent.putExtra(MapConstants.LATITUDE, ht.getLat());
					bIntent.setClass(mContext, BaiduMapActivity.class);
					mContext.startActivity(bIntent);
				} else {
					if (PreferenceUtils.getIsSupportGoogleMap(mContext)) {
						Intent intent = new Intent();
						intent.putExtra(MapConstants.NAME,ht.getName());
						intent.putExtra(MapConstants.SSID,ht.getSsid());
						intent.putExtra(MapConstants.DISTANCE,ht.getDistance());
						intent.putExtra(MapConstants.ADDRESS, ht.getAddress());
						intent.putExtra(MapConstants.LONGITUDE,ht.getLng());
						intent.putExtra(MapConstants.LATITUDE, ht.getLat());
						intent.setClass(mContext, GoogleMapActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent bIntent = new Intent();
						bIntent.putExtra(MapConstants.NAME,ht.getName());
						bIntent.putExtra(MapConstants.SSID,ht.getSsid());
						bIntent.putExtra(MapConstants.DISTANCE,ht.getDistance());
						bIntent.putExtra(MapConstants.ADDRESS, ht.getAddress());
						bIntent.putExtra(MapConstants.LONGITUDE,ht.getLng());
						bIntent.putExtra(MapConstants.LATITUDE, ht.getLat());
						bIntent.setClass(mContext, BaiduMapActivity.class);
						mContext.startActivity(bIntent);
					}
				}
				
				// The dialog is dismissed after the map activity is started, whichever branch ran.
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	/**
	 * Contact Hotspot Information String
	 * @param mContext
	 * @param hotspot
	 * @return the formatted hotspot details
	 */
	private static String contactHotspotContent(Context mContext,Hotspot hotspot){
		String ht_detail = "";
		// A null distance selects the _b format strings, which take no distance argument.
		// Otherwise the distance is turned into text first.
		if (hotspot.getDistance() != null) {
			Double ht_dis = hotspot.getDistance();
			String disStr = disD2disStr(ht_dis);

			// In TEST_MODE the _test format strings also receive the id, latitude and longitude,
			// so those strings need placeholders for them.
			if (!MapConstants.TEST_MODE) {
				ht_detail = String.format(mContext.getString(R.string.txt_hotspot_detail),
						hotspot.getName(),hotspot.getSsid(),disStr,hotspot.getAddress());
			} else {
				ht_detail = String.format(mContext.getString(R.string.txt_hotspot_detail_test),
						hotspot.getName(),hotspot.getSsid(),disStr,hotspot.getAddress(),
						hotspot.getId()+"",hotspot.getLat()+"",hotspot.getLng());
			}

		} else {
			if (!MapConstants.TEST_MODE) {
				ht_detail = String.format(mContext.getString(R.string.txt_hotspot_detail_b),
						hotspot.getName(),hotspot.getSsid(),hotspot.getAddress());
			} else {
				ht_detail = String.format(mContext.getString(R.string.txt_hotspot_detail_b_test),
						hotspot.getName(),hotspot.getSsid(),hotspot.getAddress(),
						hotspot.getId()+"",hotspot.getLat()+"",hotspot.getLng()+"");
			}
		}
		
		return ht_detail;
	}
	/**
	 * Convert Double type distances to a formatted String
	 * @param distance distance in kilometres
	 * @return the distance in "km" above 1 km, otherwise in "m"
	 */
	public static String disD2disStr(Double distance){
		// Takes kilometres and must not be null, since the comparison unboxes it. Above 1 km the
		// text ends in km, and the precision argument passed to CommonUtils drops as the distance
		// grows: 2 below 5 km, 1 below 30 km, then double2int with 0. At or under 1 km the value
		// is multiplied by 1000 and shown in m, so 0.35 gives double2int(0, 350) and exactly 1
		// gives 1000m.
		String disStr = "";

		if (distance > 1) {
			if (distance < 5) {
				disStr = CommonUtils.double2double(2, distance) + "km";
			} else {
				if (distance < 30) {
					disStr = CommonUtils.double2double(1, distance) + "km";
				} else {
					disStr = CommonUtils.double2int(0, distance) + "km";
				}
			}
		} else {
			disStr = CommonUtils.double2int(0, distance * 1000) + "m";
		}
		return disStr;
	}
}
