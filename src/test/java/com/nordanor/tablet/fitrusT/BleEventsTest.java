/*
 * Exercises BleEvents through JavaScript.call, the way the bridge calls it, against Bluetooth LE
 * devices simulated with Peripherals. Each test starts a fresh MainActivity and reads results
 * either from the callback into answers or from the events emitted to JS. Most tests need the same
 * order as a real app: checkState, then startScan, then connect, then service discovery, then
 * read, write or notify. The connect helpers encode that order.
 */
package com.nordanor.tablet.fitrusT;

import static com.nordanor.tablet.fitrusT.example.Peripherals.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.facebook.react.bridge.Callback;
import com.nordanor.tablet.fitrusT.example.JavaScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The BleEvents module, called as JS calls it, against peripherals Robolectric plays. */
@RunWith(RobolectricTestRunner.class)
public class BleEventsTest {
  private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
  private static final String SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
  private static final String OTHER_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
  private static final String READ_NOTIFY = "00002a37-0000-1000-8000-00805f9b34fb";
  private static final String WRITE = "00002a39-0000-1000-8000-00805f9b34fb";

  private MainActivity main;
  private JavaScript js;
  /**
   * Each callback call adds one entry holding its arguments as text. For example, a single
   * argument "unable" appears as "[[unable]]".
   */
  private final List<String> answers = new ArrayList<>();
  private final Callback callback = args -> answers.add(Arrays.deepToString(args));

  @Before
  public void startApp() {
    // The React context only exists once the activity is set up, so the activity comes before
    // JavaScript.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    js = new JavaScript();
  }

  private void ble(String method, Object... args) throws Throwable {
    js.call("BleEvents", method, args);
  }

  @Test
  public void checkStateAnswersByAdapterAndFollowsItsChanges() throws Throwable {
    // This first call happens before the BLE feature is declared, so the module answers "unable".
    ble("checkState", callback);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
    // With BLE declared but the adapter off, the answer is "off". Once bluetoothOn has run, the
    // callback gets no arguments, which shows as "[]".
    shadowOf(adapter()).setState(BluetoothAdapter.STATE_OFF);
    ble("checkState", callback);
    bluetoothOn();
    ble("checkState", callback);
    assertEquals(Arrays.asList("[[unable]]", "[[off]]", "[]"), answers);

    for (int state : new int[] {BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_ON, BluetoothAdapter.ERROR}) {
      // The module follows adapter broadcasts: STATE_TURNING_OFF maps to "off", STATE_ON to "on"
      // and ERROR to "unable", each emitted as didUpdateState.
      main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }
    assertEquals(Arrays.asList("off", "on", "unable"), js.events("didUpdateState"));
  }

  @Test
  public void enableBluetoothAsksTheSystemAndAnswersWithItsResult() throws Throwable {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
    // checkState runs first, and its answer is cleared so that answers holds only the
    // enableBluetooth results.
    ble("checkState", callback);
    answers.clear();
    for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
      ble("enableBluetooth", callback);
      ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
      assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
      // The request code is fixed at 539, and the result is matched back to the request by it.
      assertEquals(539, request.requestCode);
      // RESULT_OK must answer true and RESULT_CANCELED false.
      shadowOf(main).receiveResult(request.intent, result, null);
    }
    assertEquals(Arrays.asList("[true]", "[false]"), answers);
  }

  @Test
  public void checkLocationRunsTheSettingsCheckOnlyWithBothProvidersOff() throws Throwable {
    LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    // With the network provider on, this call must start nothing.
    ble("checkLocation");
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    // Play services answers API_UNAVAILABLE here (no Play services app), which is not resolvable.
    ble("checkLocation");
    // Neither call may start an activity: the first because a provider is on, the second because
    // the settings check fails in a way that cannot be resolved.
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void scanReportsNamedDevicesInRangeOnly() throws Throwable {
    bluetoothOn();
    ble("checkState", callback);
    ble("startScan");
    // Expected outcome: 01 and 02 and 07 are reported. 03 has no name, 04 is out of range at -80
    // dBm while -76 still counts, and 05 is named and close but is left out. 05 differs from 02
    // only in listing UUID 0x180F instead of 0x180D.
    advertise(device(ADDRESS, "Band"), -60, ad(0x01, 0x06));
    advertise(device("AA:BB:CC:DD:EE:02", "Fitrus"), -76, ad(0x03, 0x0D, 0x18));
    advertise(device("AA:BB:CC:DD:EE:03", null), -40, ad(0x01, 0x06));
    advertise(device("AA:BB:CC:DD:EE:04", "Far"), -80, ad(0x01, 0x06));
    advertise(device("AA:BB:CC:DD:EE:05", "Fitrus"), -40, ad(0x03, 0x0F, 0x18));
    advertise(device("AA:BB:CC:DD:EE:07", "Fitrus"), -40, ad(0x01, 0x06));
    // Each discovered device is reported once, with its name and its address as id, in the order
    // it was heard.
    assertEquals("[{name=Band, id=AA:BB:CC:DD:EE:01}, {name=Fitrus, id=AA:BB:CC:DD:EE:02}, {name=Fitrus, id=AA:BB:CC:DD:EE:07}]",
        js.events("didDiscoverPeripheral").toString());

    ble("stopScan");
    // After stopScan, even a close and named device must not be reported. The count stays at 3,
    // and scanning goes true then false.
    advertise(device("AA:BB:CC:DD:EE:06", "Late"), -40, ad(0x01, 0x06));
    assertEquals(3, js.events("didDiscoverPeripheral").size());
    assertEquals(Arrays.asList(true, false), js.events("scanning"));
  }

  @Test
  public void scanFailsWithoutAdapterStateOrScanner() throws Throwable {
    bluetoothOn();
    // Without an earlier checkState, startScan does not scan and emits didUpdateState "unable".
    ble("startScan");
    assertEquals(Arrays.asList("unable"), js.events("didUpdateState"));

    ble("checkState", callback);
    ble("startScan");
    ScanCallback scan = shadowOf(adapter().getBluetoothLeScanner()).getActiveScans().get(0).scanCallback();
    // A scan failure has to emit scanning false, after the true sent on start.
    scan.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
    assertEquals(Arrays.asList(true, false), js.events("scanning"));
  }

  private BluetoothGatt connect() throws Throwable {
    bluetoothOn();
    ble("checkState", callback);
    ble("startScan");
    BluetoothDevice device = device(ADDRESS, "Band");
    // The address is passed in lower case, yet didConnect reports the upper-case address the
    // adapter uses.
    ble("connect", ADDRESS.toLowerCase());
    // connect opens the GATT, so it can only be fetched after the call.
    BluetoothGatt gatt = gatt(device);
    shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    return gatt;
  }

  @Test
  public void connectThenDisconnect() throws Throwable {
    BluetoothGatt gatt = connect();
    assertEquals(Arrays.asList(ADDRESS), js.events("didConnect"));
    // Connecting stops the running scan, so scanning ends with false.
    assertEquals(Arrays.asList(true, false), js.events("scanning"));

    ble("disconnect");
    shadowOf(adapter().getRemoteDevice(ADDRESS))
        .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    // didDisconnect carries null, and the client must be closed after the link drops.
    assertEquals(Arrays.asList((Object) null), js.events("didDisconnect"));
    assertTrue(shadowOf(gatt).isClosed());
  }

  @Test
  public void aLinkLostWithAnErrorClosesItsClient() throws Throwable {
    BluetoothGatt gatt = connect();
    shadowOf(adapter().getRemoteDevice(ADDRESS))
        .simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
    assertEquals(Arrays.asList((Object) null), js.events("didDisconnect"));
    assertTrue(shadowOf(gatt).isClosed());
  }

  @Test
  public void callsWithoutPeripheralFail() throws Throwable {
    ble("read", SERVICE, READ_NOTIFY);
    ble("write", SERVICE, WRITE, Arrays.asList(1));
    ble("disconnect");
    // With no connected peripheral, read, write and disconnect each emit didFail "fail".
    assertEquals(Arrays.asList("fail", "fail", "fail"), js.events("didFail"));
  }

  /**
   * Set by connectWithServices so that tests can set values on these characteristics and notify
   * through them.
   */
  private BluetoothGattCharacteristic readNotify;
  private BluetoothGattCharacteristic write;

  private BluetoothGatt connectWithServices() throws Throwable {
    BluetoothGatt gatt = connect();
    readNotify = characteristic(UUID.fromString(READ_NOTIFY),
        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    write = characteristic(UUID.fromString(WRITE), BluetoothGattCharacteristic.PROPERTY_WRITE);
    // Services are registered after connect, and JS discovery returns them: one with a read/notify
    // and a write characteristic, one with no characteristics.
    shadowOf(gatt).addDiscoverableService(service(UUID.fromString(SERVICE), readNotify, write));
    shadowOf(gatt).addDiscoverableService(service(UUID.fromString(OTHER_SERVICE)));
    return gatt;
  }

  @Test
  public void discoversServicesAndCharacteristics() throws Throwable {
    connectWithServices();
    // The default discovery emits every service. Discovery by UUID emits only the matching
    // service, along with the device name and id.
    ble("discoverServicesDefault");
    ble("discoverServices", OTHER_SERVICE);
    ble("discoverCharacteristics", SERVICE);
    // An unknown service UUID makes discoverCharacteristics emit didFail "fail".
    ble("discoverCharacteristics", "0000fff0-0000-1000-8000-00805f9b34fb");

    List<Object> services = js.events("didDiscoverServices");
    assertTrue(services.get(0).toString().contains(SERVICE));
    assertTrue(services.get(0).toString().contains(OTHER_SERVICE));
    assertEquals("{name=Band, id=AA:BB:CC:DD:EE:01, services=[{uuid=" + OTHER_SERVICE + "}]}", services.get(1).toString());
    // Characteristics are listed in the order they were added to the service.
    assertEquals("[{service=" + SERVICE + ", characteristics=[" + READ_NOTIFY + ", " + WRITE + "]}]",
        js.events("didDiscoverCharacteristics").toString());
    assertEquals(Arrays.asList("fail"), js.events("didFail"));
  }

  @Test
  public void readsNotifiesAndWrites() throws Throwable {
    BluetoothGatt gatt = connectWithServices();
    ble("discoverServicesDefault");
    // Bytes are reported as signed values, so 0xFF reads back as -1 and 0x80 as -128.
    readNotify.setValue(new byte[] {1, (byte) 0xFF});
    ble("read", SERVICE, READ_NOTIFY);
    ble("setNotification", SERVICE, READ_NOTIFY);
    // setNotification writes {1, 0} to the 0x2902 descriptor. This is the value that turns
    // notifications on in the standard little-endian layout.
    assertArrayEquals(new byte[] {1, 0}, shadowOf(gatt).getLatestWrittenBytes());
    notifyValue(gatt, readNotify, 0x80, 2);
    // Notifications are allowed before setNotifyForService. In
    // failedReadWriteAndNotifyAreReported, where this step is missing, the call reports
    // setNotifyFail.
    shadowOf(gatt).allowCharacteristicNotification(readNotify);
    ble("setNotifyForService", SERVICE, READ_NOTIFY, true, "00002902-0000-1000-8000-00805f9b34fb");
    notifyValue(gatt, readNotify, 3);
    // Each number is cut down to one byte: 255 becomes -1 and 300 (0x12C) becomes 0x2C, so the
    // written bytes are {1, -1, 0x2C}.
    ble("write", SERVICE, WRITE, Arrays.asList(1, 255, 300));

    String prefix = "{service=" + SERVICE + ", characteristic=" + READ_NOTIFY + ", value=";
    assertEquals("[" + prefix + "[1, -1]}, " + prefix + "[-128, 2]}, " + prefix + "[3]}]",
        js.events("didUpdateValueForCharacteristic").toString());
    assertArrayEquals(new byte[] {1, -1, 0x2C}, shadowOf(gatt).getLatestWrittenBytes());
    assertEquals(Arrays.asList(WRITE), js.events("didWrite"));
    assertEquals(Arrays.asList(), js.events("didFail"));
  }

  @Test
  public void setNotifyForServiceTurnsANotifyOnlyCharacteristicOnAndOff() throws Throwable {
    BluetoothGatt gatt = connect();
    BluetoothGattCharacteristic notifyOnly = characteristic(UUID.fromString(READ_NOTIFY), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    shadowOf(gatt).addDiscoverableService(service(UUID.fromString(SERVICE), notifyOnly));
    ble("discoverServicesDefault");
    shadowOf(gatt).allowCharacteristicNotification(notifyOnly);
    ble("setNotifyForService", SERVICE, READ_NOTIFY, true, CCCD.toString());
    // Enabling writes {1, 0} to the descriptor, and disabling writes {0, 0}.
    assertArrayEquals(new byte[] {1, 0}, shadowOf(gatt).getLatestWrittenBytes());
    ble("setNotifyForService", SERVICE, READ_NOTIFY, false, CCCD.toString());
    assertArrayEquals(new byte[] {0, 0}, shadowOf(gatt).getLatestWrittenBytes());
    assertEquals(Arrays.asList(), js.events("didFail"));
  }

  @Test
  public void failedReadWriteAndNotifyAreReported() throws Throwable {
    connectWithServices();
    ble("discoverServicesDefault");
    // Reading a write-only characteristic fails with "readFail", and writing a read/notify one
    // fails with "writeFail".
    ble("read", SERVICE, WRITE);
    ble("write", SERVICE, READ_NOTIFY, Arrays.asList(1));
    ble("setNotifyForServiceDefault", SERVICE, READ_NOTIFY);
    // A characteristic the service lacks gives the plain "fail".
    ble("read", SERVICE, "00002a00-0000-1000-8000-00805f9b34fb");
    assertEquals(Arrays.asList("readFail", "writeFail", "setNotifyFail", "fail"), js.events("didFail"));
  }
}
