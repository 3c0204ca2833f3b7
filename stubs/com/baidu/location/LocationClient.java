/*
 * Stand-in for the Baidu location SDK's client (a device service that can't be had here). Like an
 * emulator's mock position, start() reports one fix read from the system properties
 * location.latitude, location.longitude, location.radius and location.city to the registered
 * listeners on the main thread, and nothing when no position is set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String latitude = System.getProperty("location.latitude");
		String longitude = System.getProperty("location.longitude");
		if (latitude == null || longitude == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(latitude),
				Double.parseDouble(longitude),
				Float.parseFloat(System.getProperty("location.radius", "0")),
				System.getProperty("location.city"));
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
