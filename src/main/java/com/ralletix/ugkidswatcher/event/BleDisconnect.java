package com.ralletix.ugkidswatcher.event;

/** Posted by BluetoothLeService when the connection to a watch ended. */
public class BleDisconnect {
	private String bleAddress;

	public BleDisconnect(String bleAddress) {
		this.bleAddress = bleAddress;
	}

	public String getBleAddress() {
		return bleAddress;
	}
}
