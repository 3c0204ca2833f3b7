/*
 * Feeds a list view from a list of Station objects, one activity_main_item row per station showing
 * its name, update time and an online label, with rows recycled through a ViewHolder in the view
 * tag.
 */
package com.dramevan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramevan.entity.Station;
import com.dramevan.zhitiandi.R;

import java.util.List;

/**
 * 首页站点列表：站点名称、最后数据时间和在线状态
 */
@SuppressLint("InflateParams")
public class MainStationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Station> list;

	public MainStationAdapter(Context context, List<Station> list) {
		// The caller's list is kept by reference, so its later changes appear after
		// notifyDataSetChanged. A null list would make getCount throw.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_main_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_station_name);
			holder.updataTime = (TextView) convertView.findViewById(R.id.item_update_time);
			holder.isOnline = (TextView) convertView.findViewById(R.id.item_online);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Station station = list.get(position);
		holder.name.setText(station.getName());
		holder.updataTime.setText(station.getUpdataTime());
		// Only the text "true" in any letter case gives 在线, so "TRUE" shows 在线, while "1", "false"
		// or null show 离线, because equalsIgnoreCase returns false for null.
		holder.isOnline.setText("true".equalsIgnoreCase(station.getisOnline()) ? "在线" : "离线");
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView updataTime;
		TextView isOnline;
	}
}
