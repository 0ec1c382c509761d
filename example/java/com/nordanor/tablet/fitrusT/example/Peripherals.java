package com.nordanor.tablet.fitrusT.example;

import static org.robolectric.Shadows.shadowOf;

import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Plays the Bluetooth LE devices around the tablet with Robolectric's Bluetooth shadows:
 * advertisements fed to the running scan, GATT services, notifications; a scale speaks the
 * Aicare stand-in's layouts (stubs/aicare/.../utils/AicareBleConfig).
 */
public final class Peripherals {
  public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  public static BluetoothAdapter adapter() {
    Context app = RuntimeEnvironment.getApplication();
    return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
  }

  /** A tablet with Bluetooth LE, switched on. */
  public static BluetoothAdapter bluetoothOn() {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(adapter()).setEnabled(true);
    return adapter();
  }

  public static BluetoothDevice device(String address, String name) {
    BluetoothDevice device = adapter().getRemoteDevice(address);
    shadowOf(device).setName(name);
    return device;
  }

  /** One AD structure: length, type, data. */
  public static byte[] ad(int type, int... data) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(data.length + 1);
    out.write(type);
    for (int b : data) out.write(b);
    return out.toByteArray();
  }

  /** The device advertises adv (AD structures) at rssi dBm, heard by every scan running. */
  public static void advertise(BluetoothDevice device, int rssi, byte[] adv) {
    ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), rssi, SystemClock.elapsedRealtimeNanos());
    List<ShadowBluetoothLeScanner.ScanParams> scans = shadowOf(adapter().getBluetoothLeScanner()).getActiveScans();
    for (ShadowBluetoothLeScanner.ScanParams scan : scans) {
      scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
  }

  /** A scale's advertisement: its type, whether its display is lit, and an advertised reading. */
  public static byte[] scaleAdvert(int deviceType, boolean lit, int... reading) {
    int[] data = new int[4 + reading.length];
    data[0] = 0xFF;
    data[1] = 0xFF;
    data[2] = deviceType;
    data[3] = lit ? 1 : 0;
    System.arraycopy(reading, 0, data, 4, reading.length);
    return ad(0xFF, data);
  }

  /** A scale's weight frame: command type, weight in tenths of a kg, no temperature, adc. */
  public static int[] frame(int cmdType, int weight, int adc) {
    return new int[] {cmdType, weight >> 8, weight & 0xFF, 0x7F, 0xFF, adc >> 8, adc & 0xFF};
  }

  public static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
    BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    for (BluetoothGattCharacteristic c : characteristics) service.addCharacteristic(c);
    return service;
  }

  /** A characteristic with these properties and a notification descriptor (0x2902). */
  public static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, 0);
    c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
    return c;
  }

  public static BluetoothGattService scaleService() {
    return service(AicareBleConfig.SERVICE_UUID,
        characteristic(AicareBleConfig.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY),
        characteristic(AicareBleConfig.WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE));
  }

  /** The GATT connection the tablet last opened to the device. */
  public static BluetoothGatt gatt(BluetoothDevice device) {
    List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
    return gatts.get(gatts.size() - 1);
  }

  /** The device notifies value on the characteristic. */
  public static void notifyValue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int... value) {
    byte[] bytes = new byte[value.length];
    for (int i = 0; i < value.length; i++) bytes[i] = (byte) value[i];
    characteristic.setValue(bytes);
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, bytes);
  }
}
