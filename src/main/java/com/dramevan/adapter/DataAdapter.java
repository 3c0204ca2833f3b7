/*
 * Binds a list of MinValue entries to rows of activity_data_item, one row per entry showing its
 * key, value and unit in three text views, recycling rows through a ViewHolder stored in each
 * view's tag.
 */
package com.dramevan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramevan.entity.MinValue;
import com.dramevan.zhitiandi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测数据列表：因子中文名、数值和单位
 */
@SuppressLint("InflateParams")
public class DataAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MinValue> list = new ArrayList<MinValue>();

	public DataAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<MinValue> list) {
		// Only the reference is swapped and no notification is sent, so callers must call
		// notifyDataSetChanged to redraw. A null list would make getCount throw.
		this.list = list;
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
		// A new row is inflated and its three views are looked up once. Recycled rows reuse the
		// holder from their tag, so every row must be tagged here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_data_item, null);
			holder.key = (TextView) convertView.findViewById(R.id.item_key);
			holder.value = (TextView) convertView.findViewById(R.id.item_value);
			holder.unit = (TextView) convertView.findViewById(R.id.item_unit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MinValue minValue = list.get(position);
		holder.key.setText(minValue.getKey());
		holder.value.setText(minValue.getValue());
		holder.unit.setText(minValue.getUnit());
		return convertView;
	}

	class ViewHolder {
		TextView key;
		TextView value;
		TextView unit;
	}
}
