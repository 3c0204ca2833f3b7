/*
 * Stand-in for the Baidu location SDK's options (a device service that can't be had here). The
 * stand-in client reports one fix whatever is set here.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean open) {
	}

	public void setServiceName(String name) {
	}

	public void setAddrType(String type) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disable) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
	}
}
