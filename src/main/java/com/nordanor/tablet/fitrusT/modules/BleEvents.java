/*
 * Exposes BLE scanning and GATT operations to JavaScript as the "BleEvents" module. checkState()
 * must succeed first: it sets bleAdapter, builds the BleScanner and registers a receiver for
 * adapter state changes. startScan() and stopScan() drive the scanner. The GATT calls forward to
 * the public peripheral field, and when that field is null they emit "didFail" instead. Results go
 * back through one-time callbacks or events sent with RCTNativeAppEventEmitter.
 */
package com.nordanor.tablet.fitrusT.modules;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

class BleEvents extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String TAG = "RNBleEvents";

    private BluetoothManager bleManager;
    /**
     * Set by init(); it stays null until checkState() passes the BLE feature check.
     */
    public BluetoothAdapter bleAdapter;
    /**
     * Rebuilt on each successful checkState() and after the user turns Bluetooth on, so it wraps
     * the scanner obtained from the current adapter.
     */
    private BleScanner bleScanner;
    /**
     * Null means no device is held. connect() refuses while it is set, and startScan() clears it.
     */
    public BlePeripheral peripheral;
    /**
     * Holds the JavaScript callback between enableBluetooth() and the enable screen's result. It
     * is cleared after one use.
     */
    private Callback enableBluetoothCallback;
    private boolean bleReceiverRegistered = false;

    private static final int ENABLE_REQUEST = 539;
    private static final int LOCATION_REQUEST = 540;

    private Context context;

    public BleEvents(ReactApplicationContext context) {
        super(context);
        this.context = context;
        context.addActivityEventListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getName() {
        return "BleEvents";
    }

    @ReactMethod
    public void returnResult(ReadableArray args) {
    }

    @ReactMethod
    public void checkState(Callback cb) {
        Log.d(TAG, "Try checkState");

        // Without the BLE feature, or without a manager or adapter, the callback receives
        // ["unable"] and nothing is registered.
        if (!checkBle()) {
            callbackWith(BleState.unable.toString(), cb);
            return;
        }

        this.bleScanner = new BleScanner(this, bleAdapter.getBluetoothLeScanner());

        // Registered on the first successful call only, so repeated checkState() calls do not
        // stack registrations.
        if (!bleReceiverRegistered) {
            context.registerReceiver(bleReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            bleReceiverRegistered = true;
        }
        // STATE_ON calls back with no arguments, STATE_OFF with ["off"], and the turning-on,
        // turning-off or unknown states with ["unable"].
        int state = bleAdapter.getState();
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                //Silent (Dont withdraw state)
                cb.invoke();
                break;
            case BluetoothAdapter.STATE_OFF:
                callbackWith(BleState.off.toString(), cb);
                break;
            default:
                callbackWith(BleState.unable.toString(), cb);
                break;
        }
    }

    @ReactMethod
    public void enableBluetooth(Callback callback) {
        Log.d(TAG, "enableBluetooth");
        // Calls back true at once when the adapter is already on; requires checkState() first, or
        // bleAdapter is null.
        if (bleAdapter.isEnabled()) {
            callback.invoke(true);
        } else {
            // Stored before the request so onActivityResult() can answer it. requireNonNull throws
            // if no activity is attached.
            enableBluetoothCallback = callback;
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            Activity activity = getCurrentActivity();
            Objects.requireNonNull(activity).startActivityForResult(intent, ENABLE_REQUEST);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);

        // Only the Bluetooth enable request is handled. LOCATION_REQUEST results from
        // checkLocation() fall into the default case.
        switch (requestCode) {
            case ENABLE_REQUEST:
                // A result with no pending callback is ignored.
                if (enableBluetoothCallback != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        this.bleScanner = new BleScanner(this, bleAdapter.getBluetoothLeScanner());
                        enableBluetoothCallback.invoke(true);
                    } else {
                        enableBluetoothCallback.invoke(false);
                    }
                    // A React Native callback can be invoked only once, so clearing it keeps a
                    // later result from reusing it.
                    enableBluetoothCallback = null;
                }
                break;
            default:
                break;
        }
    }

    @ReactMethod
    public void checkLocation() {
        final boolean isEnable;
        // Needs a current activity, as in enableBluetooth(); the flow below matches the scale
        // module's checkLocation().
        final LocationManager lm = (LocationManager) getCurrentActivity().getSystemService(Context.LOCATION_SERVICE);

        isEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);

        if (!isEnable) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setNeedBle(true);

            SettingsClient client = LocationServices.getSettingsClient(getCurrentActivity());
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            task.addOnCompleteListener(task1 -> {
                try {
                    task1.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(getCurrentActivity(), LOCATION_REQUEST);
                            } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                            }
                    }
                }
            });
        }
    }

    @ReactMethod
    public void connect(String peripheralUUID) {
        // A null address is turned away by the same early return as an already held peripheral.
        if (peripheral != null || peripheralUUID == null) {
            Log.d(TAG, "Already connected");
            return;
        }

        Log.d(TAG, "Try connect");

        // An address that fails validation gives null, and the call then ends without any event.
        BlePeripheral p = getPeripheral(peripheralUUID);
        if (p != null)
            p.connect(getCurrentActivity());
    }

    @ReactMethod
    public void disconnect() {
        Log.d(TAG, "Try disconnect");

        // Each GATT method here follows this pattern: with no peripheral held, checkPeripheral()
        // sends "didFail" and the call returns.
        if (!checkPeripheral()) return;
        peripheral.disconnect();
    }

    @ReactMethod
    public void discoverCharacteristics(String serviceUUID) {
        Log.d(TAG, "Try discover characteristics");

        if (!checkPeripheral()) return;
        peripheral.discoverCharacteristics(serviceUUID);
    }

    @ReactMethod
    public void discoverServicesDefault() {
        Log.d(TAG, "Try discover services");

        if (!checkPeripheral()) return;
        peripheral.discoverServices();
    }

    @ReactMethod
    public void discoverServices(String serviceUUID) {
        Log.d(TAG, "Try discover services");

        if (!checkPeripheral()) return;
        peripheral.discoverServices(serviceUUID);
    }

    @ReactMethod
    public void read(String serviceUUID, String characteristicUUID) {
        Log.d(TAG, "Try read");

        if (!checkPeripheral()) return;
        peripheral.read(serviceUUID, characteristicUUID);
    }

    @ReactMethod
    public void setNotification(String serviceUUID, String characteristicUUID) {
        Log.d(TAG, "Try setNotification with " + serviceUUID + ", " + characteristicUUID);

        if (!checkPeripheral()) return;
        peripheral.setNotification(serviceUUID, characteristicUUID);
    }

    @ReactMethod
    public void setNotifyForServiceDefault(String serviceUUID, String characteristicUUID) {
        Log.d(TAG, "Try setNotifyForService");

        if (!checkPeripheral()) return;
        peripheral.setNotifyDefault(serviceUUID, characteristicUUID);
    }

    @ReactMethod
    public void setNotifyForService(String serviceUUID, String characteristicUUID, boolean notify, String descriptorUUID)  {
        Log.d(TAG, "Try setNotifyForService");

        if (!checkPeripheral()) return;
        peripheral.setNotify(serviceUUID, characteristicUUID, notify, descriptorUUID);
    }

    @ReactMethod
    public void startScan() {
        Log.d(TAG, "Scan start !");

        // If the adapter is missing or off, "didUpdateState" is sent with "unable". If the scanner
        // is missing, "didFail" is sent. Either way the scan does not start.
        if (!checkBleAdapter()) return;
        // Cleared before scanning so connect() accepts a newly found address.
        peripheral = null;
        bleScanner.start();

        send(Events.scanning, true);
    }

    @ReactMethod
    public void stopScan() {
        Log.d(TAG, "Scan stop !");

        if (!checkBleAdapter()) return;
        bleScanner.stop();

        send(Events.scanning, false);
    }

    @ReactMethod
    public void write(String service, String characteristic, ReadableArray data) {
        Log.d(TAG, "Try write service:" + service + " char:" + characteristic + " with:" + data );

        if (!checkPeripheral()) return;

        // Each JavaScript number keeps only its low 8 bits: 255 becomes 0xFF, 256 becomes 0x00 and
        // -1 becomes 0xFF.
        byte[] byteData = new byte[data.size()];

        for (int i = 0; i < data.size(); i++) {
            byteData[i] = (byte) data.getInt(i);
        }
        Log.d(TAG,"before write data : len("+byteData.length+") "+bytesToHex(byteData));
        peripheral.write(service, characteristic, byteData);
    }


    public void send(Events event, Object args) {
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(event.toString(), args);
    }

    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes two uppercase hex digits per byte with no separators. For example, {0x1F, -1} becomes
     * "1FFF", and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking stops sign extension. Without it, -1 >>> 4 would index far past the 16-entry
            // table.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Registered in checkState(). It reports adapter changes as "on", "off" or "unable" through
     * "didUpdateState".
     */
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "bleReceiver onReceive");

            String action = intent.getAction();
            if (!action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }

            // A missing state extra defaults to ERROR and is reported as "unable".
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    send(Events.didUpdateState, BleState.off.toString());
                    break;
                case BluetoothAdapter.STATE_ON:
                case BluetoothAdapter.STATE_TURNING_ON:
                    send(Events.didUpdateState, BleState.on.toString());
                    break;
                default:
                    send(Events.didUpdateState, BleState.unable.toString());
                    break;
            }
        }
    };

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * @return Return true if the initialization is successful.
     */
    public Boolean init() {
        // The manager is cached, but the adapter is fetched again on every call. If the manager
        // lookup fails, it returns false early and leaves bleAdapter as it was.
        Boolean result = true;
        // Get a reference to BluetoothAdapter through BluetoothManager.

        if (this.bleManager == null) {
            this.bleManager = (BluetoothManager) this.context.getSystemService(context.BLUETOOTH_SERVICE);
            if (this.bleManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        this.bleAdapter = bleManager.getAdapter();
        if (this.bleAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            result = false;
        }
        return result;
    }

    /**
     * Checks the hardware feature first, so init() runs only on BLE-capable devices.
     */
    private Boolean checkBle() {
        PackageManager pManager = this.context.getPackageManager();
        if (!pManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        } else {
            return init();
        }
    }


    /**
     * Upper-casing lets lower-case input pass checkBluetoothAddress, which accepts only upper-case
     * hex; "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF". Each successful call builds a new
     * BlePeripheral.
     */
    private BlePeripheral getPeripheral(String address) {
        if (address != null)
            address = address.toUpperCase();
        BlePeripheral result = null;
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            BluetoothDevice device = bleAdapter.getRemoteDevice(address);

            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
                return null;
            }

            result = new BlePeripheral(this, device);
        }
        return result;
    }

    private Boolean checkPeripheral() {
        if (peripheral == null) {
            Log.d(TAG, "BlePeripheral is null");
            send(Events.didFail, Fail.fail.toString());
            return false;
        }
        return true;
    }

    private Boolean checkBleAdapter() {
        // The adapter is checked before the scanner, so a missing or disabled adapter reports a
        // state event, not a failure.
        if (bleAdapter == null || !bleAdapter.isEnabled()) {
            Log.d(TAG, "bleAdapter is null or bleAdapter is enabled");
            send(Events.didUpdateState, BleState.unable.toString());
            return false;
        } else if (bleScanner == null) {
            Log.d(TAG, "bleScanner is null");
            send(Events.didFail, Fail.fail.toString());
            return false;
        }
        return true;
    }

    /**
     * Wraps one string in an array, so JavaScript receives a single array argument such as
     * ["off"].
     */
    private void callbackWith(String str, Callback cb) {
        WritableNativeArray array = new WritableNativeArray();
        array.pushString(str);
        cb.invoke(array);
    }
}
