/*
 * Bound service that maps each upper-cased watch address to its own connection record, so every
 * watch has a separate GATT link and state. connect creates or reuses the record. The GATT
 * callbacks then move it through connected, service discovery, the password write and written, and
 * EventBus events report the outcome. A failure at any step calls disconnect, and the disconnect
 * callback closes the GATT, clears it and posts BleDisconnect. connect refuses every address until
 * initialize has succeeded.
 */
package com.ralletix.ugkidswatcher.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralletix.ugkidswatcher.bean.bean___BleConnect;
import com.ralletix.ugkidswatcher.event.BleDisconnect;
import com.ralletix.ugkidswatcher.event.BleWritePwdSuccess;
import com.ralletix.ugkidswatcher.util.TLog;

import de.greenrobot.event.EventBus;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps one GATT connection per watch address: connects, writes the watch's password to its
 * password characteristic, and posts BleWritePwdSuccess, or BleDisconnect when the link ends.
 * States: 0 disconnected, 1 connecting, 2 connected, 3 writing the password, 4 password written.
 */
public class BluetoothLeService extends Service {
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_WRITING_PWD = 3;
	public static final int STATE_PWD_WRITTEN = 4;

	/** The watch's service and the characteristic that takes the password. */
	public static final UUID UUID_PWD_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_PWD_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	private final IBinder mBinder = new LocalBinder();
	/**
	 * Keyed by key(address), so the same address in any letter case maps to one record.
	 */
	private final Map<String, bean___BleConnect> mConnects = new HashMap<String, bean___BleConnect>();
	private BluetoothAdapter mBluetoothAdapter;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Every open GATT is closed, then the records are dropped, so callbacks arriving later
		// find no record and return.
		for (bean___BleConnect ble : mConnects.values()) {
			if (ble.blueGatt != null)
				ble.blueGatt.close();
		}
		mConnects.clear();
		super.onDestroy();
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// With no manager or adapter, initialize returns false, and connect rejects every address.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	private static String key(String address) {
		// Upper-casing with Locale.US gives the form that checkBluetoothAddress accepts, so
		// "aa:bb:..." and "AA:BB:..." share one record.
		return address == null ? "" : address.toUpperCase(Locale.US);
	}

	private bean___BleConnect find(BluetoothGatt gatt) {
		return mConnects.get(key(gatt.getDevice().getAddress()));
	}

	public boolean getBleIsConnect(String address) {
		bean___BleConnect ble = mConnects.get(key(address));
		// True whenever a GATT object exists, which includes connecting, not only a completed
		// connection.
		return ble != null && ble.blueGatt != null;
	}

	public int getBleConnectionState(String address) {
		bean___BleConnect ble = mConnects.get(key(address));
		// An unknown address reads as disconnected.
		return ble == null ? STATE_DISCONNECTED : ble.connectionState;
	}

	public boolean connect(String address, String password, String babyName) {
		if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(key(address))) {
			TLog.log("BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		bean___BleConnect ble = mConnects.get(key(address));
		if (ble == null) {
			ble = new bean___BleConnect();
			ble.bluetoothDeviceAddress = address;
			mConnects.put(key(address), ble);
		}
		// Password and name are replaced on every call, so a reconnect writes the newest password.
		ble.bluetoothDevicePassword = password;
		ble.BabyName = babyName;
		if (ble.blueGatt != null) {
			// An existing GATT is reconnected rather than replaced; the disconnect callback nulls
			// blueGatt, so this branch covers a link that is still open or pending.
			if (!ble.blueGatt.connect())
				return false;
		} else {
			// autoConnect is false, so this is a direct connection attempt, and its events go to
			// mGattCallback.
			ble.blueGatt = mBluetoothAdapter.getRemoteDevice(key(address)).connectGatt(this, false, mGattCallback);
		}
		// Keeps a higher state when connect is called again on a live link; for example, 4 after a
		// written password stays 4.
		if (ble.connectionState < STATE_CONNECTED)
			ble.connectionState = STATE_CONNECTING;
		return true;
	}

	public void disconnect(String address) {
		bean___BleConnect ble = mConnects.get(key(address));
		// Only requests the disconnect; the record is cleaned up later in onConnectionStateChange.
		if (ble != null && ble.blueGatt != null)
			ble.blueGatt.disconnect();
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			bean___BleConnect ble = find(gatt);
			// Events for a GATT whose record is gone, for example after onDestroy, are ignored.
			if (ble == null)
				return;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				ble.connectionState = STATE_CONNECTED;
				// The password is written only once services are found, in onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				ble.connectionState = STATE_DISCONNECTED;
				// Closing here and nulling blueGatt makes the next connect open a new GATT instead
				// of reusing the closed one.
				gatt.close();
				ble.blueGatt = null;
				EventBus.getDefault().post(new BleDisconnect(ble.bluetoothDeviceAddress));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			bean___BleConnect ble = find(gatt);
			if (ble == null)
				return;
			// A failed discovery is handled the same way as a watch without the service.
			BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? gatt.getService(UUID_PWD_SERVICE)
					: null;
			BluetoothGattCharacteristic pwd = service == null ? null : service
					.getCharacteristic(UUID_PWD_CHARACTERISTIC);
			if (pwd == null) {
				TLog.log("no password characteristic on " + ble.bluetoothDeviceAddress);
				gatt.disconnect();
				return;
			}
			ble.connectionState = STATE_WRITING_PWD;
			// The password is sent as its UTF-8 bytes.
			pwd.setValue(ble.bluetoothDevicePassword.getBytes(Charset.forName("UTF-8")));
			// If the write cannot start, the link is dropped, which leads to BleDisconnect.
			if (!gatt.writeCharacteristic(pwd))
				gatt.disconnect();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			bean___BleConnect ble = find(gatt);
			// Writes to any other characteristic leave the state unchanged.
			if (ble == null || !UUID_PWD_CHARACTERISTIC.equals(characteristic.getUuid()))
				return;
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Set before the event is posted, so handlers that query getBleConnectionState see
				// 4.
				ble.connectionState = STATE_PWD_WRITTEN;
				EventBus.getDefault().post(new BleWritePwdSuccess(ble.bluetoothDeviceAddress));
			} else {
				// A rejected write ends the link, so the app receives BleDisconnect instead.
				gatt.disconnect();
			}
		}
	};
}
