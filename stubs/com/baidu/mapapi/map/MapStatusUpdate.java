/* Stand-in for the Baidu map SDK's camera change (a renderer that can't be had here). */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
