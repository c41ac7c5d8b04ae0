// Stand-in for the location SDK (not the real SDK): the client's settings, of which the app sets
// only the mode: high accuracy (the newest of the GPS and network fixes), the only one the client
// has, so the setting is taken and not kept.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}
}
