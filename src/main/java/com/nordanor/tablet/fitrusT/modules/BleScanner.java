/*
 * Runs an unfiltered low-latency Bluetooth LE scan and turns usable results into
 * didDiscoverPeripheral events. start() and stop() toggle isScanning; each result is moved to the
 * UI thread and dropped unless scanning is still on, the device has a name, the RSSI is at least
 * -76, and a device named Fitrus passes the advertised-UUID check. Each accepted result creates a
 * BlePeripheral and sends its name and id map. A scan failure sends scanning=false.
 */
package com.nordanor.tablet.fitrusT.modules;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;
import android.util.Log;

import com.facebook.react.bridge.UiThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.nordanor.tablet.fitrusT.modules.Events.*;

public class BleScanner {
    public static final String TAG = "RNBleScanner";
    public static final long SCAN_PERIOD = 10000;
    private BleEvents bleEvents;
    private final BluetoothLeScanner scanner;
    private AtomicInteger session = new AtomicInteger();
    /**
     * Written by start() and stop() on the caller's thread and read on the UI thread in each
     * result callback.
     */
    private boolean isScanning = false;

    public BleScanner(BleEvents bleEvents,BluetoothLeScanner scanner) {
        this.bleEvents = bleEvents;
        this.scanner = scanner;
    }

    public void start() {
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // A null filter list means every advertiser is reported; all filtering happens in
        // onScanResult.
        scanner.startScan(null,settings,mScanCallback);
        this.isScanning = true;
    }

    public void stop() {
        session.incrementAndGet();
        scanner.stopScan(mScanCallback);
        this.isScanning = false;

    }

    // Device scan callback.
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isScanning) {

                        if (result.getDevice() == null) {
                            return;
                        }
                        String name = result.getDevice().getName();
                        if (name == null) {
                            return;
                        }
                        // The cutoff is in dBm: a result at -80 is dropped, while -76 and -70
                        // pass.
                        if (result.getRssi() < -76) {
                            return;//信号太弱
                        }

                        // A device named Fitrus must advertise only UUIDs from this list. One that
                        // advertises none (a null list) passes.
                        if (result.getDevice().getName().equals("Fitrus"))
                        {
                            List<ParcelUuid> uuidList = new ArrayList<>(Arrays.asList(
                                    ParcelUuid.fromString("0000FE00-EBAE-4526-9511-8357c35d7be2"),
                                    ParcelUuid.fromString("0000180D-0000-1000-8000-00805F9B34FB"),
                                    ParcelUuid.fromString("0000181B-0000-1000-8000-00805F9B34FB")
                            ));
                            List<ParcelUuid> advertised = result.getScanRecord().getServiceUuids();
                            if(advertised != null && !uuidList.containsAll(advertised))
                                return;
                        }

                        // A new BlePeripheral is made for every accepted result and is not stored;
                        // only its name and id map is sent.
                        BlePeripheral peripheral = new BlePeripheral(bleEvents,result.getDevice());
                        Log.d(TAG, "didDiscoverPeripheral " + name);
                        bleEvents.send(didDiscoverPeripheral, peripheral.toWritableMap());
                    } else {
                        Log.d(TAG, "scan value is False!!.. Defense code");
                        // A result that reaches the UI thread after isScanning went false calls
                        // stop() again, which increments session and stops the scanner once more.
                        stop();
                    }
                }
            });
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) { }

        @Override
        public void onScanFailed(int errorCode) {
            // The error code is dropped and isScanning keeps its value.
            bleEvents.send(scanning,false);
        }
    };


}
