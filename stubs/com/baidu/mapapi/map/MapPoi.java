/* Stand-in for the Baidu map SDK's point of interest (a renderer that can't be had here); the stand-in map has none. */
package com.baidu.mapapi.map;

public class MapPoi {
}
