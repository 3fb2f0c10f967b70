/*
 * Renders Wi-Fi ScanResult rows. Each row marks networks that WLanController reports as WISPr
 * SSIDs, picks one of two signal icon sets from the controller's security result, and highlights
 * the first row when it matches the connected SSID. ArrayAdapter owns the scan list, and each row
 * view stores its ScanResult as the view tag.
 */
package com.fenlalia.jiaxinwifi.main.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanController;

import java.util.List;

public class WifiListAdapter extends ArrayAdapter<ScanResult>{
	
	/**
	 * Indexed by the signal level from calculateSignalLevel; this set is used when getSecurity
	 * returns 0, and the other set otherwise.
	 */
	private Integer[] signalIconList1=
		{R.drawable.signal00,R.drawable.signal11,R.drawable.signal22,
			R.drawable.signal33,R.drawable.signal44,R.drawable.signal44};//绿色信号
	private Integer[] signalIconList2=
		{R.drawable.signal0,R.drawable.signal1,R.drawable.signal2,
			R.drawable.signal3,R.drawable.signal4,R.drawable.signal4};//（白色）黑色信号
	
	private Context mContext;
	private WLanController mWLanController;
	
	public WifiListAdapter(Context context,List<ScanResult> aList,WLanController mWLanController) {
		super(context,0,aList);
		
		mContext=context;
		this.mWLanController=mWLanController;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//每次都new一个view的话性能有些消耗，我们需要复用view，这样可以节省资源
		if(convertView==null){
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_wifimain_listitem, null);  
		}		
		//得到这一行的数据模型的实例
		ScanResult nScanResult=getItem(position);
		convertView.setTag(nScanResult);
		//SSID
		TextView idText=(TextView) convertView.findViewById(R.id.SSID_text);
		idText.setText(nScanResult.SSID);
			
		//img
		View img=convertView.findViewById(R.id.icon_img);
		// Recognised SSIDs show the icon and the extra text label. Other rows hide the icon but
		// keep its space (INVISIBLE), while the label is removed from layout (GONE).
		if(mWLanController.isWISPrSSID(nScanResult.SSID)){
			img.setBackgroundResource(R.drawable.aiwifi_icon);
			img.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.text_text).setVisibility(View.VISIBLE);
		}
		else{
			img.setBackgroundResource(R.drawable.unaiwifi_icon);
			img.setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.text_text).setVisibility(View.GONE);
		}
			
		//signal
		ImageView signal_img=(ImageView) convertView.findViewById(R.id.signal_img);
		// Maps the RSSI in dBm onto 5 levels, 0 to 4, which index the icon array.
		int signal = WifiManager.calculateSignalLevel(nScanResult.level, 5);
		if(WLanController.getSecurity(nScanResult)==0){
			signal_img.setImageResource(signalIconList1[signal]);
		}
		else{
			signal_img.setImageResource(signalIconList2[signal]);
		}
		
		
		//当前链接的显示
		if(position==0 && mWLanController.getCurrentSSID()!=null
				&& mWLanController.getCurrentSSID().equals(nScanResult.SSID)){
			convertView.setBackgroundColor(mContext.getResources().
					getColor(R.color.cf1f1f1));
			img.setVisibility(View.VISIBLE);
		}else{
			convertView.setBackgroundColor(mContext.getResources().
					getColor(R.color.white));
		}
		
		return convertView;
	}
		

}
