package com.ralletix.ugkidswatcher.event;

/** Posted by BluetoothLeService when the watch took the password: the watch is accompanying. */
public class BleWritePwdSuccess {
	private String bluetoothAddress;

	public BleWritePwdSuccess(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}
}
