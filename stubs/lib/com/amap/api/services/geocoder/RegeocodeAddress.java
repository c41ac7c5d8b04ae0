// Stand-in for the search SDK (not the real SDK): the address found for a point ("" when none).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
