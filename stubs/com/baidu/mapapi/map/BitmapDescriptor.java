/* Stand-in for the Baidu map SDK's marker image (a renderer that can't be had here): a drawable resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
