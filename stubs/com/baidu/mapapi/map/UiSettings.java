/* Stand-in for the Baidu map SDK's gesture settings (a renderer that can't be had here); the stand-in map has no gestures. */
package com.baidu.mapapi.map;

public class UiSettings {

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
