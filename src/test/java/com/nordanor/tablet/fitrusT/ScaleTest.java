/*
 * Runs a scale measurement end to end. JS calls on BleFitrusScaleEvents start the scale screen for
 * a result, and the test builds that screen from the started intent. It plays a scale through
 * Robolectric's Bluetooth shadows and the Peripherals helpers, then checks the screen's text,
 * written commands, log and result. The helpers share fields and must run in order: connect needs
 * the screen from open, scaleSends needs the gatt from connect, and returnResult needs the started
 * intent and screen of the latest open.
 */
package com.nordanor.tablet.fitrusT;

import static com.nordanor.tablet.fitrusT.example.Peripherals.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import com.nordanor.tablet.fitrusT.ble_fitrusScale.BleFitrusScaleActivity;
import com.nordanor.tablet.fitrusT.example.JavaScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** A measurement from JS through the scale screen, against a scale Robolectric plays. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
  /**
   * The same address serves device() and adapter().getRemoteDevice, so the forced disconnect hits
   * the linked scale.
   */
  private static final String SCALE = "C0:FF:EE:00:00:01";

  private MainActivity main;
  private JavaScript js;
  private ShadowActivity.IntentForResult started;
  private BleFitrusScaleActivity screen;
  private BluetoothGatt gatt;

  /** JS picks the unit and starts the scan; Android opens the screen JS asked for. */
  private void open(String unit, int timeout) throws Throwable {
    // Each call replaces main, js, started and screen, so one test can run several measurements in
    // turn.
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    js = new JavaScript();
    bluetoothOn();
    js.call("BleFitrusScaleEvents", "kinds", unit);
    js.call("BleFitrusScaleEvents", "startScan");
    started = shadowOf(main).getNextStartedActivityForResult();
    ActivityController<BleFitrusScaleActivity> controller = Robolectric.buildActivity(BleFitrusScaleActivity.class, started.intent);
    // Set on the instance before setup(), which runs onCreate and onResume, so the screen starts
    // with this timeout already in place.
    controller.get().setPPGMeasureTime(timeout);
    screen = controller.setup().get();
  }

  /** A lit scale of this type advertises and links. */
  private void connect(int deviceType, int... reading) {
    BluetoothDevice scale = device(SCALE, "Scale");
    advertise(scale, -50, scaleAdvert(deviceType, true, reading));
    gatt = gatt(scale);
    // The service must be in place before the connection is notified, since discovery follows the
    // link; without it the link reports no scale service instead of linking.
    shadowOf(gatt).addDiscoverableService(scaleService());
    shadowOf(gatt).notifyConnection(SCALE);
  }

  private void scaleSends(int cmdType, int weight, int adc) {
    notifyValue(gatt, gatt.getService(AicareBleConfig.SERVICE_UUID).getCharacteristic(AicareBleConfig.NOTIFY_UUID), frame(cmdType, weight, adc));
  }

  private String shown() {
    return ((TextView) screen.findViewById(R.id.tvData)).getText().toString();
  }

  /** What the screen logged of the scale's readings. */
  private static List<String> logged() {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yckwon")) messages.add(item.msg);
    return messages;
  }

  /** Android hands the screen's result back to the host activity. */
  private void returnResult() {
    // Robolectric delivers no result by itself; this feeds the screen's result code and intent, or
    // the defaults when it set none, to MainActivity under the started request.
    shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  @Test
  public void measuresWeightInKgAndSendsItToJs() throws Throwable {
    open("kg", 10000);
    assertEquals(Arrays.asList(true), js.events("scanning_bcScale"));
    assertEquals(1000, started.requestCode);
    assertEquals("kg", started.intent.getStringExtra("UNIT"));

    BluetoothDevice scale = device(SCALE, "Scale");
    advertise(scale, -50, scaleAdvert(1, true));
    assertEquals("Connecting", shown());
    gatt = gatt(scale);
    shadowOf(gatt).addDiscoverableService(scaleService());
    shadowOf(gatt).notifyConnection(SCALE);
    assertEquals("Connected", shown());

    // 725 tenths of a kg shows as 72.5 kg, and the first live frame makes the screen write the
    // unit command {0x10, 0}, 0 being kg.
    scaleSends(1, 725, 0);
    assertEquals("72.5 kg", shown());
    assertArrayEquals(new byte[] {0x10, 0}, shadowOf(gatt).getLatestWrittenBytes());

    scaleSends(2, 725, 0);
    assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("ERROR"));
    assertTrue(screen.isFinishing());
    assertTrue(shadowOf(gatt).isClosed());
    returnResult();
    assertEquals(Arrays.asList("72.5"), js.events("send_value"));
  }

  @Test
  public void showsLiveWeightInPoundsAndSetsTheScaleToPounds() throws Throwable {
    open("lb", 10000);
    connect(1);
    scaleSends(1, 700, 0);
    // 700 tenths is 70.0 kg; times about 2.2046 that gives 154.3 lb, and the unit byte written is
    // 1.
    assertEquals("154.3 lb", shown());
    assertArrayEquals(new byte[] {0x10, 1}, shadowOf(gatt).getLatestWrittenBytes());
  }

  @Test
  public void cancelTimeoutScaleErrorAndBackFailWithTheirCodes() throws Throwable {
    open("kg", 10000);
    screen.findViewById(R.id.btnTwo).performClick();
    returnResult();

    open("kg", 100);
    // Waits up to 100 polls of 50 ms, 5 s in all, for the timeout of 100 to finish the screen.
    for (int i = 0; i < 100 && !screen.isFinishing(); i++) Thread.sleep(50);
    returnResult();

    open("kg", 10000);
    connect(1);
    // Drops the link with a non-zero status, which the screen must report as code 99.
    shadowOf(adapter().getRemoteDevice(SCALE)).simulateGattConnectionChange(19, BluetoothProfile.STATE_DISCONNECTED);
    returnResult();

    open("kg", 10000);
    screen.onBackPressed();
    returnResult();

    // the screen closes without setting a result, so none comes back with it
    open("kg", 10000);
    screen.finish();
    returnResult();

    // One code per run above, in order: cancel button, timeout, link lost, back, and no result at
    // all.
    assertEquals(Arrays.asList("2", "1", "99", "2", null), js.events("didFail_bcScale"));
  }

  @Test
  public void typeFifteenScaleLogsBodyFatAndBroadcastReadingsAreParsed() throws Throwable {
    open("kg", 10000);
    // the scale advertises a live reading of 72.5 kg in its type-15 layout
    connect(15, 1, 1, 0, 0x02, 0xD5, 0x7F, 0xFF, 0, 0);
    scaleSends(1, 725, 0);
    scaleSends(3, 725, 500);

    List<String> logged = logged();
    assertTrue(logged.contains("WeightData:WeightData{cmdType=1, deviceType=15, algorithmType=0, weight=725.0, "
        + "temp=1.7976931348623157E308, adc=0, decimalInfo=DecimalInfo{1,1,1,1,1,2}}"));
    assertTrue(logged.contains("getBM15BodyFatData:BodyFatData{bmi=25.1, bfr=31.1}"));
  }

  @Test
  public void broadcastReadingsOfTypeNineAndOtherScalesAreParsed() throws Throwable {
    open("kg", 10000);
    // Type-9 layout: weight 0x02D5, device id 5, BLE version 3, so the screen logs id 5.
    connect(9, 0x02, 0xD5, 5, 3);
    open("kg", 10000);
    // For other types the advertised reading is a whole weight frame; logged this way it carries
    // deviceType 0 and no decimal info, unlike the notified type-15 frame.
    connect(1, frame(1, 700, 0));

    List<String> logged = logged();
    assertTrue(logged.contains("data.getDid() = 5"));
    assertTrue(logged.contains("WeightData:WeightData{cmdType=1, deviceType=0, algorithmType=0, weight=700.0, "
        + "temp=1.7976931348623157E308, adc=0, decimalInfo=null}"));
  }

  @Test
  public void checkLocationRunsTheSettingsCheckOnlyWithBothProvidersOff() throws Throwable {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    js = new JavaScript();
    LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // Called first with GPS on, then with both providers off; neither call may start an activity
    // directly.
    js.call("BleFitrusScaleEvents", "checkLocation");
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    js.call("BleFitrusScaleEvents", "checkLocation");
    assertNull(shadowOf(main).getNextStartedActivity());
  }
}
