/*
 * Stand-in for the Baidu map SDK's map view (a renderer that can't be had here). It draws no
 * tiles: a plain surface, tappable as the map, a logo label as its second child (which the app
 * removes), and one tappable image per marker, placed around the camera target at a fixed scale.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private static final double PIXELS_PER_DEGREE = 2000;

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(224, 238, 224));
		surface.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				map.mapTapped();
			}
		});
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Map");
		addView(logo);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void addMarker(final Marker marker, int resourceId) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(resourceId);
		view.setTag(marker);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				map.markerTapped(marker);
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		LatLng centre = map.getMapStatus() == null ? null : map.getMapStatus().target;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getTag() instanceof Marker)) {
				continue;
			}
			LatLng position = ((Marker) child.getTag()).getPosition();
			if (centre == null) {
				centre = position;
			}
			child.setX((float) ((right - left) / 2 + (position.longitude - centre.longitude) * PIXELS_PER_DEGREE));
			child.setY((float) ((bottom - top) / 2 - (position.latitude - centre.latitude) * PIXELS_PER_DEGREE));
		}
	}
}
