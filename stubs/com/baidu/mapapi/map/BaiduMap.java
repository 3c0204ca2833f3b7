/*
 * Stand-in for the Baidu map SDK's map controller (a renderer that can't be had here). It keeps
 * the markers, listeners, device position and camera target of its MapView; the view shows each
 * marker as a tappable image.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private MyLocationData locationData;
	private MapStatus mapStatus;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addOverlay(OverlayOptions options) {
		// Other options fail this cast here; the SDK also draws other overlay kinds.
		MarkerOptions markerOptions = (MarkerOptions) options;
		Marker marker = new Marker(markerOptions.position);
		mapView.addMarker(marker, markerOptions.icon.resourceId);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
		mapView.requestLayout();
	}

	/**
	 * The SDK animates; this stub jumps.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	void markerTapped(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	void mapTapped() {
		if (mapClickListener != null) {
			// The SDK gives the tapped point; this stub gives the camera target.
			mapClickListener.onMapClick(mapStatus == null ? null : mapStatus.target);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
