/*
 * Starts MainActivity under Robolectric, then drives each native module the way the JS side would
 * through JavaScript and plays the nearby Bluetooth devices through Peripherals, printing what JS
 * receives after each step. Because print drains through take, each printout holds only the calls
 * made since the previous step. The steps run in a fixed order: Device queries, a general BLE
 * scan, connect, read, write and disconnect, a scale measurement on its own screen, then a number
 * picker view. Most steps pair a js.call with the simulated device reaction that answers it, and
 * that order matters.
 */
package com.nordanor.tablet.fitrusT.example;

import static com.nordanor.tablet.fitrusT.example.Peripherals.*;
import static org.robolectric.Shadows.shadowOf;

import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.UIManagerModule;
import com.nordanor.tablet.fitrusT.MainActivity;
import com.nordanor.tablet.fitrusT.ble_fitrusScale.BleFitrusScaleActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: Android creates MainApplication and launches MainActivity (here under Robolectric);
 * then this plays the JavaScript side and the devices around the tablet, and prints every call JS
 * receives. Run it with: mvn -q test -Dtest=FitrusExample
 */
@RunWith(RobolectricTestRunner.class)
public class FitrusExample {
  /**
   * Set only after the activity is up, because the JavaScript constructor reads the application's
   * current React context.
   */
  private JavaScript js;

  private void print(String step) {
    System.out.println("== " + step);
    // take idles the main looper first, so work the native side posted back is included before
    // printing.
    for (List<Object> call : js.take()) System.out.println("   JS <- " + call);
  }

  @Test
  public void run() throws Throwable {
    // This must come before new JavaScript(), which looks up the React context of the running
    // application.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    js = new JavaScript();
    for (NativeModule module : js.context.getNativeModules()) System.out.println("module " + module.getName());
    // The UIManager constants are keyed by name, and the printed key set is labelled as the view
    // managers the packages register.
    System.out.println("view managers " + js.context.getNativeModule(UIManagerModule.class).getConstants().keySet());
    print("app started");

    // Each Device answer prints under its own heading, because call settles the loopers before it
    // returns.
    Promise promise = value -> System.out.println("   promise <- " + value);
    for (String method : new String[] {"getCountryCode", "getDevice", "getOsVersion", "getVersion", "getTimeZone", "getTimeZoneName"}) {
      System.out.println("== Device." + method);
      js.call("Device", method, promise);
    }

    // BleEvents: two peripherals in range; connect to one, read, write, disconnect.
    bluetoothOn();
    // In BleEventsTest, startScan without an earlier checkState reports "unable", so checkState
    // comes first here.
    js.call("BleEvents", "checkState", (com.facebook.react.bridge.Callback) args -> System.out.println("   callback <- " + Arrays.toString(args)));
    js.call("BleEvents", "startScan");
    BluetoothDevice band = device("AA:BB:CC:DD:EE:01", "Band");
    // advertise only feeds scans that are already active, so it has to follow startScan.
    advertise(band, -60, ad(0x01, 0x06));
    // A single AD structure of type 0x03 whose bytes 0x0D, 0x18 are the 16-bit UUID 0x180D in
    // little-endian order. Built by ad(), it becomes {3, 0x03, 0x0D, 0x18}.
    advertise(device("AA:BB:CC:DD:EE:02", "Fitrus"), -70, ad(0x03, 0x0D, 0x18));
    print("BleEvents checkState, startScan, two peripherals advertise");
    js.call("BleEvents", "connect", "AA:BB:CC:DD:EE:01");
    // gatt() returns the last GATT the tablet opened to the device, so it is only valid after the
    // connect call.
    BluetoothGatt gatt = gatt(band);
    UUID service = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    BluetoothGattCharacteristic level = characteristic(UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"),
        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
    level.setValue(new byte[] {72, (byte) 0xFF});
    // The service is registered before discoverServices is called, so that discovery finds it.
    shadowOf(gatt).addDiscoverableService(service(service, level));
    // The peripheral's side of the link is only simulated after JS asked to connect, as it would
    // be on a real device.
    shadowOf(band).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    print("BleEvents connect, the peripheral accepts");
    js.call("BleEvents", "discoverServices", service.toString());
    js.call("BleEvents", "read", service.toString(), level.getUuid().toString());
    js.call("BleEvents", "write", service.toString(), level.getUuid().toString(), Arrays.asList(1, 2, 3));
    print("BleEvents discoverServices, read, write [1, 2, 3]");
    js.call("BleEvents", "disconnect");
    shadowOf(band).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    print("BleEvents disconnect, the peripheral lets go");

    // BleFitrusScaleEvents: the scale screen measures 72.5 kg and JS gets the weight.
    js.call("BleFitrusScaleEvents", "kinds", "kg");
    // startScan on the scale module starts an activity for result from main, and the next line
    // picks up that request.
    js.call("BleFitrusScaleEvents", "startScan");
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    // The scale screen is built from the exact intent main started, so it sees the same extras.
    BleFitrusScaleActivity screen = Robolectric.buildActivity(BleFitrusScaleActivity.class, started.intent).setup().get();
    BluetoothDevice scale = device("C0:FF:EE:00:00:01", "Scale");
    // scaleAdvert(1, true) yields ad(0xFF, 0xFF, 0xFF, 1, 1), which is the bytes {5, 0xFF, 0xFF,
    // 0xFF, 1, 1}.
    advertise(scale, -50, scaleAdvert(1, true));
    BluetoothGatt scaleGatt = gatt(scale);
    shadowOf(scaleGatt).addDiscoverableService(scaleService());
    shadowOf(scaleGatt).notifyConnection(scale.getAddress());
    BluetoothGattCharacteristic weights = scaleGatt.getService(AicareBleConfig.SERVICE_UUID).getCharacteristic(AicareBleConfig.NOTIFY_UUID);
    // frame(1, 725, 0) gives {1, 2, 213, 0x7F, 0xFF, 0, 0}, because 725 >> 8 = 2 and 725 & 0xFF =
    // 213, which is 72.5 kg in tenths.
    notifyValue(scaleGatt, weights, frame(1, 725, 0));
    System.out.println("   scale screen shows " + ((android.widget.TextView) screen.findViewById(com.nordanor.tablet.fitrusT.R.id.tvData)).getText());
    notifyValue(scaleGatt, weights, frame(2, 725, 0));
    // Hands the screen's result code and intent back to main, as Android does when an activity
    // started for result returns.
    shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    print("BleFitrusScaleEvents kinds kg, startScan, a lit scale links, sends 72.5 live then final");

    // AndroidNumberPicker: JS makes the view; the user turns it to 12.
    Map<String, Object> config = new HashMap<>();
    config.put("list", Arrays.asList(10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
    config.put("value", 15);
    config.put("unit", "kg");
    Map<String, Object> props = new HashMap<>();
    props.put("config", config);
    // Arguments are view tag 7, the view class name, root tag 1 and the props. JavaScript.call
    // turns the props map into a native map.
    js.call("UIManager", "createView", 7, "AndroidNumberPicker", 1, props);
    NumberPicker picker = (NumberPicker) js.context.getNativeModule(UIManagerModule.class).resolveView(7);
    System.out.println("   picker " + picker.getMinValue() + ".." + picker.getMaxValue() + " at " + picker.getValue());
    // NumberPicker.setValue does not notify its listener, so the next line invokes the listener
    // itself with the old value 15 and the new value 12.
    picker.setValue(12);
    shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 15, 12);
    print("AndroidNumberPicker created with config, turned to 12");
  }
}
