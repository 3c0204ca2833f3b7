/*
 * Adds nothing to DataAdapter and only forwards the context to it.
 */
package com.dramevan.adapter;

import android.content.Context;

/**
 * 站点详情的数据列表，与DataAdapter的行相同
 */
public class DetailAdapter extends DataAdapter {

	public DetailAdapter(Context context) {
		super(context);
	}
}
