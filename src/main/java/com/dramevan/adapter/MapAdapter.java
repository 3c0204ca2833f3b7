/*
 * Identical to DataAdapter and only passes the context to its constructor.
 */
package com.dramevan.adapter;

import android.content.Context;

/**
 * 地图信息面板的数据列表，与DataAdapter的行相同
 */
public class MapAdapter extends DataAdapter {

	public MapAdapter(Context context) {
		super(context);
	}
}
