/*
 * Feeds an ExpandableListView with product groups and the goods under each one. groupList sets the
 * group count and getGroup values, but group rows show fixed titles picked by position: 0 for
 * points products, 1 to 3 for three WiFi package regions, and 4 for a row holding a purchase
 * button that opens ShopActivity2. The two lists are read by matching index, so childList must
 * hold one inner list per groupList entry, in the same order.
 */
package com.fenlalia.jiaxinwifi.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.ShopActivity2;
import com.fenlalia.jiaxinwifi.main.bean.Goods;

import java.util.List;

public class GoodsListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<String> group;
	/**
	 * Indexed in parallel with group: child.get(i) holds the goods shown under group i, and an
	 * index past either size throws from List.get.
	 */
	private List<List<Goods>> child;

	public GoodsListAdapter(Context context, List<String> groupList, List<List<Goods>> childList) {
		mContext = context;
		this.group = groupList;
		this.child = childList;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position inside the group, so they repeat across groups;
		// hasStableIds reports false.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A recycled child view is refilled below, so each text and image it shows has to be
			// set again on every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_childitem, null);
		}

		Goods good=child.get(groupPosition).get(childPosition);
		TextView title = (TextView) convertView.findViewById(R.id.good_child_titleText);
		title.setText(good.getName());
		TextView consume = (TextView) convertView.findViewById(R.id.good_child_consumeText);
		//积分产品和其他产品显示内容不一致
		if(groupPosition == 0){
			consume.setText(good.getConsume() + "元");//积分产品
		}else{
			consume.setText(good.getConsume() + "元/"+good.getScore()+"积分");//其他产品
		}
		TextView price = (TextView) convertView.findViewById(R.id.good_child_priceText);
		// The float price is printed in Java's default format, e.g. 20 becomes "原价：20.0元".
		price.setText("原价："+good.getOriginalPrice() + "元");
		
		TextView content = (TextView) convertView.findViewById(R.id.good_child_contentText);
		content.setText(good.getDesp());
		
		View img = convertView.findViewById(R.id.good_child_img);
		TextView type = (TextView) convertView.findViewById(R.id.good_child_iconText);
		
		//按分组位置设置产品类型图标和文字
		switch (groupPosition) {
		case 0:
			img.setBackgroundResource(R.drawable.goods_child_jifen);
			type.setText("积分产品");
			break;
		case 1:
			img.setBackgroundResource(R.drawable.goods_child_gn);
			type.setText("国内WiFi");
			break;
		case 2:
			img.setBackgroundResource(R.drawable.goods_child_yt);
			type.setText("亚太WiFi");
			break;
		case 3:
			img.setBackgroundResource(R.drawable.goods_child_om);
			type.setText("欧美WiFi");
			break;
		}
		return convertView;
	}

	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public int getGroupCount() {
		return group.size();
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		// Position 4 returns the button row instead of a group row. groupList needs a fifth entry
		// for it to appear, and childList also needs an entry at index 4 because getChildrenCount
		// reads child.get(4).
		if (groupPosition == 4) {// 最后一组显示购买按钮
			view = addButton();
		} else {
			// A fresh view is inflated on every call and convertView is not reused, so title,
			// colour and arrow are always set from scratch.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_groupitem, null);
			View img = view.findViewById(R.id.good_group_img);
			TextView title = (TextView) view
					.findViewById(R.id.good_group_titleText);
			TextView content = (TextView) view
					.findViewById(R.id.good_group_contentText);
			switch (groupPosition) {
			case 0:
				img.setBackgroundResource(R.drawable.goods_group_jifen);
				title.setText("积分产品（购买）");
				content.setText("限时特惠，赶快行动");
				content.setTextColor(mContext.getResources().getColor(R.color.cbc051b));
				break;
			case 1:
				img.setBackgroundResource(R.drawable.goods_group_gn);
				title.setText("国内WiFi包天产品（购买/兑换）");
				content.setText("国内包天特惠，赶快行动");
				content.setTextColor(mContext.getResources().getColor(R.color.cbc051b));
				break;
			case 2:
				img.setBackgroundResource(R.drawable.goods_group_yt);
				title.setText("亚太WiFi包天产品（购买/兑换）");
				content.setText("火热促销中，赶快抢购");
				content.setTextColor(mContext.getResources().getColor(R.color.cb2b2b2));
				break;
			case 3:
				img.setBackgroundResource(R.drawable.goods_group_om);
				title.setText("欧美WiFi包天产品（购买/兑换）");
				content.setText("火热促销中，赶快抢购");
				content.setTextColor(mContext.getResources().getColor(R.color.cb2b2b2));
				break;
			}
			View arrowsimg = view.findViewById(R.id.good_group_arrowsimg);
			// The arrow follows the expand state the list passes in each time it redraws this
			// group.
			if (isExpanded)
				arrowsimg.setBackgroundResource(R.drawable.goods_up);
			else
				arrowsimg.setBackgroundResource(R.drawable.goods_down);
		}
		return view;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Builds the shop button row; its listener starts ShopActivity2 from mContext. From a
	 * non-Activity context, Android requires FLAG_ACTIVITY_NEW_TASK, which this Intent does not
	 * set.
	 */
	private View addButton() {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_btnitem, null);

		convertView.findViewById(R.id.shop_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent().setClass(mContext, ShopActivity2.class);
				mContext.startActivity(intent);//跳转页面购买 
			}
		});
		
		return convertView;
	}

}
