/*
 * Tests the map screen. Before each test it sets a fake position, logs in with stations loaded,
 * opens the map and waits for the info panel to show. Stations appear as child views of the
 * MapView tagged with their Marker, which markers() collects. panel() joins the station name,
 * update time and first value row into one string for comparison. Tapping a marker loads that
 * station's values, the hour and day buttons reload them, tapping the map hides the panel, and
 * map_img and site_img swap the map for a picture and back.
 */
package com.dramevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dramevan.AppDriver;
import com.dramevan.StubServers;
import com.dramevan.zhitiandi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	/**
	 * Both are set in openMap and used by every test and helper.
	 */
	private MapActivity map;
	private MapView mapView;

	@Before
	public void openMap() throws Exception {
		System.setProperty("location.latitude", "30.27");
		System.setProperty("location.longitude", "120.16");
		AppDriver.logInAndLoadStations();
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		mapView = (MapView) map.findViewById(R.id.mapview);
		// The panel shows only once the first station's values have arrived, so every test starts
		// from a loaded panel.
		StubServers.waitFor(() -> map.findViewById(R.id.ll_showinfo).isShown());
	}

	@After
	public void clearPosition() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void showsStationsAndTheTappedStationsValuesByType() throws Exception {
		List<String> positions = new ArrayList<String>();
		for (View marker : markers()) {
			Marker tag = (Marker) marker.getTag();
			// Joined as text so that a failed comparison prints the exact coordinates as a
			// readable list.
			positions.add(tag.getPosition().latitude + "," + tag.getPosition().longitude);
		}
		assertEquals(Arrays.asList("30.2741,120.1551", "30.2592,120.1303", "30.3101,120.3869"), positions);
		// The location layer and the camera target both follow the fake position: latitude is
		// checked on one and longitude on the other, with zero tolerance.
		assertEquals(30.27, mapView.getMap().getLocationData().latitude, 0);
		assertEquals(120.16, mapView.getMap().getMapStatus().target.longitude, 0);
		// Before any tap the panel shows 开发区站, the third marker.
		assertEquals("开发区站 2026-12-01 14:30:00 二氧化硫 9.9 μg/m³", panel());

		markers().get(0).performClick();
		// Waits on the name, because the values come from the server after the tap.
		StubServers.waitFor(() -> panel().startsWith("城东站"));
		assertEquals("城东站 2026-12-01 14:30:00 二氧化硫 15.2 μg/m³", panel());

		map.findViewById(R.id.hour).performClick();
		StubServers.waitFor(() -> map.findViewById(R.id.ll_showinfo).isShown());
		assertEquals("城东站 2026-12-01 14:00:00 二氧化硫 16.0 μg/m³", panel());
		map.findViewById(R.id.btn_day).performClick();
		StubServers.waitFor(() -> map.findViewById(R.id.ll_showinfo).isShown());
		assertEquals("城东站 2026-12-01 00:00:00 二氧化硫 14.6 μg/m³", panel());
	}

	@Test
	public void quickTapsOnTwoMarkersShowTheLastOnesValuesOnce() throws Exception {
		// The first tap's answer is still pending when the second tap is made.
		markers().get(0).performClick();
		// the panel's list is scrolled while the answer is on its way
		((ListView) map.findViewById(R.id.map_listview)).scrollListBy(100);
		markers().get(1).performClick();
		// both answers arrive
		StubServers.settle();

		// Only the last tapped station may be shown, and a count of six shows its rows were not
		// added to the first station's.
		assertEquals("城西站 2026-12-01 14:30:00 二氧化硫 58.4 μg/m³", panel());
		assertEquals(6, ((ListView) map.findViewById(R.id.map_listview)).getAdapter().getCount());
	}

	@Test
	public void mapTapHidesThePanelAndThePictureSwapsWithTheMap() {
		// Child 0 is taken as the map surface; a click on it hides the panel.
		mapView.getChildAt(0).performClick();
		assertFalse(map.findViewById(R.id.ll_showinfo).isShown());

		// map_img hides the map and itself and shows image and site_img; site_img reverses this
		// below.
		map.findViewById(R.id.map_img).performClick();
		assertFalse(mapView.isShown());
		assertFalse(map.findViewById(R.id.map_img).isShown());
		assertTrue(map.findViewById(R.id.image).isShown());
		assertTrue(map.findViewById(R.id.site_img).isShown());

		map.findViewById(R.id.site_img).performClick();
		assertTrue(mapView.isShown());
		assertTrue(map.findViewById(R.id.map_img).isShown());
		assertFalse(map.findViewById(R.id.image).isShown());
		assertFalse(map.findViewById(R.id.site_img).isShown());
	}

	private List<View> markers() {
		List<View> markers = new ArrayList<View>();
		for (int i = 0; i < mapView.getChildCount(); i++) {
			// The tag check leaves out the MapView's other children.
			if (mapView.getChildAt(i).getTag() instanceof Marker) {
				markers.add(mapView.getChildAt(i));
			}
		}
		return markers;
	}

	/** The panel's name, time and first value row. */
	private String panel() {
		ListView list = (ListView) map.findViewById(R.id.map_listview);
		// An empty list joins only name and time, so a panel without values gives a shorter string
		// instead of failing on get(0).
		return ((TextView) map.findViewById(R.id.tv_sta_name)).getText() + " "
				+ ((TextView) map.findViewById(R.id.tv_updata_time)).getText()
				+ (list.getAdapter().getCount() == 0 ? "" : " " + AppDriver.rows(list).get(0));
	}
}
