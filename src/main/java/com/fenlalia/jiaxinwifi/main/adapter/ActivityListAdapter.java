/*
 * Binds a list of ActivityBean entries to rows inflated from item_activitys_listitem. Each row
 * shows the title, end date, description and a status label. ArrayAdapter owns the list and
 * supplies getItem and getCount, and getView only reads entries and refills recycled rows.
 */
package com.fenlalia.jiaxinwifi.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.bean.ActivityBean;

import java.util.List;

public class ActivityListAdapter extends ArrayAdapter<ActivityBean>{
	
	
	/**
	 * Held only to resolve the end-date prefix string; the layout itself is inflated through
	 * getContext().
	 */
	private Context mContext;

	public ActivityListAdapter(Context context,List<ActivityBean> aList) {
		// Resource id 0 is passed because getView is overridden and inflates its own layout, so
		// ArrayAdapter's default TextView binding is not involved.
		super(context,0,aList);
		
		mContext=context;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//每次都new一个view的话性能有些消耗，我们需要复用view，这样可以节省资源
		if(convertView==null){
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.item_activitys_listitem, null);  
		}  
		
		//得到这一行的数据模型的实例
		ActivityBean activity=getItem(position);
		//title
		TextView titleText=(TextView) convertView.findViewById(R.id.activity_title_text);
		titleText.setText(activity.getTitle());
		//end date
		TextView endDateText=(TextView) convertView.findViewById(R.id.activity_enddate_text);
		// The prefix string and the end date are joined directly, with no separator added here.
		endDateText.setText(mContext.getString(R.string.activitys_enddate_text)+activity.getEndDate());
		
		//content
		TextView contentText=(TextView) convertView.findViewById(R.id.activity_content_text);
		contentText.setText(activity.getDesc());
			
		//status
		TextView statusText=(TextView) convertView.findViewById(R.id.activity_status_text);
		// Only 0, 1 and -1 set a label and background; any other status leaves whatever the
		// recycled row last showed, or the layout default on a fresh row.
		switch(activity.getStatus()){
		case 0:
			statusText.setText(R.string.activitys_status_on);
			statusText.setBackgroundResource(R.drawable.button1_normal);
			break;
		case 1:
			statusText.setText(R.string.activitys_status_off);
			statusText.setBackgroundResource(R.drawable.button_gray);
			break;
		case -1:
			statusText.setText(R.string.activitys_status_wait);
			statusText.setBackgroundResource(R.drawable.button_gray);
			break;
		default:
			break;
		}
		
		return convertView;
	}
		
}
