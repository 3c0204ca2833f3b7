/* Stand-in for the Baidu map SDK's overlay options (a renderer that can't be had here). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
