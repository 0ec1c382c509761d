/*
 * Bridges a body composition scale to JavaScript through a separate screen. startScan() launches
 * BleFitrusScaleActivity for a result with request code 1000 and the unit string last passed to
 * kinds(). onActivityResult() turns that screen's WEIGHT or ERROR extra into an event sent through
 * RCTNativeAppEventEmitter. kinds() must run before startScan() for a unit to reach the screen;
 * otherwise an empty string is sent. checkLocation() asks Play services to turn on location when
 * no provider is on. Most other bridge methods only log.
 */
package com.nordanor.tablet.fitrusT.ble_fitrusScale;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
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

class BleFitrusScaleEvents extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    /**
     * Declared but not assigned anywhere in this module.
     */
    BleFitrusScaleActivity mBleFitrusScaleActivity;
    /**
     * Holds the intent built by the latest startScan(); each call replaces it.
     */
    Intent mIntent;
    /**
     * Unit string sent as the "UNIT" extra. It stays empty until kinds() stores a value.
     */
    private String SendUnit = "";

    public static final String TAG = "BleFitrusScaleEvents";

    private BluetoothManager bleManager;
    private Callback enableBluetoothCallback;

    private static final int ENABLE_REQUEST = 539;
    /**
     * Request code for the location settings dialog. onActivityResult() handles only 1000, so this
     * result is only logged.
     */
    private static final int LOCATION_REQUEST = 540;

    private Context context;
    private Promise mfitrusScalePromise;

    /**
     * Registering both listeners routes the scale screen's result back into onActivityResult().
     */
    public BleFitrusScaleEvents(ReactApplicationContext context) {
        super(context);
        this.context = context;
        context.addActivityEventListener(this);
        context.addLifecycleEventListener(this);
    }

    @Override public void onNewIntent(Intent intent) {

    }

    @Override public String getName() {
        return "BleFitrusScaleEvents";
    }

    @ReactMethod
    public void returnResult(ReadableArray args) {
    }

    @ReactMethod
    public void checkState(Callback cb) {
        Log.d(TAG, "Try checkState");
    }

    @ReactMethod
    public void enableBluetooth(Callback callback) {
        Log.d(TAG, "enableBluetooth");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);

        // 1000 is the code startScan() passes to startActivityForResult, so only the scale
        // screen's result is forwarded.
        if (requestCode == 1000) {
            // Both extras are read before checking the result code, so each branch forwards
            // whichever one the activity set, possibly null; a result without data has neither.
            String sError = data == null ? null : data.getStringExtra("ERROR");
            String sWeight = data == null ? null : data.getStringExtra("WEIGHT");
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult, 성공 resultCode ");
                // On success JavaScript receives the weight string under "send_value".
                send(Events.send_value,sWeight);
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "onActivityResult, 실패 resultCode ");
                // A cancelled screen, including one closed with back, reports through
                // "didFail_bcScale".
                send(Events.didFail_bcScale,sError);
            }
            else {
                // Any other result code, such as a user-defined one, is only logged, so JavaScript
                // gets neither a value nor a failure event.
                Log.d(TAG, "onActivityResult, 수신 resultCode 가 수상.");
            }
        }
        else{
            Log.d(TAG, "onActivityResult요청 Request Code 가 아님.");
        }
    }
    //위치
    @ReactMethod
    public void checkLocation() {
        final boolean isEnable;
        // Needs a current activity; called while none is attached, the service lookup fails with an
        // exception.
        final LocationManager lm = (LocationManager) getCurrentActivity().getSystemService(Context.LOCATION_SERVICE);

        // Location counts as on if either GPS or the network provider is enabled. The settings
        // request is built only when both are off.
        isEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);

        if (!isEnable) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            // Marks BLE as needed in the settings check, so the resolution dialog covers what
            // scanning requires.
            builder.setNeedBle(true);

            SettingsClient client = LocationServices.getSettingsClient(getCurrentActivity());
            Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

            // Runs asynchronously after checkLocation() has already returned. Success sends
            // nothing to JavaScript, and status codes other than RESOLUTION_REQUIRED are dropped
            // silently.
            task.addOnCompleteListener(task1 -> {
                try {
                    task1.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Shows the system dialog on whatever activity is current when the
                                // task completes. Its result returns with LOCATION_REQUEST.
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
    }

    @ReactMethod
    public void disconnect() {
        Log.d(TAG, "Try disconnect");
    }

    @ReactMethod
    public void discoverCharacteristics(String serviceUUID) {
        Log.d(TAG, "Try discover characteristics");
    }

    @ReactMethod
    public void discoverServicesDefault() {
        Log.d(TAG, "Try discover services");
    }

    @ReactMethod
    public void discoverServices(String serviceUUID) {
        Log.d(TAG, "Try discover services");
    }

    @ReactMethod
    public void read(String serviceUUID, String characteristicUUID) {
        Log.d(TAG, "Try read");
    }

    @ReactMethod
    public void setNotification(String serviceUUID, String characteristicUUID) {
        Log.d(TAG, "(Not Used! setNotification) Try setNotification with " + serviceUUID + ", " + characteristicUUID);
    }

    @ReactMethod
    public void setNotifyForServiceDefault(String serviceUUID, String characteristicUUID) {
        Log.d(TAG, "Try setNotifyForService");
    }

    @ReactMethod
    public void setNotifyForService(String serviceUUID, String characteristicUUID, boolean notify, String descriptorUUID)  {
        Log.d(TAG, "Try setNotifyForService");
    }

    @ReactMethod
    public void startScan() {
        Log.d(TAG, "Scan start !");
        // A fresh intent on each call means the unit is read from SendUnit at the moment of the
        // call.
        mIntent = new Intent(context, BleFitrusScaleActivity.class);
        mIntent.putExtra("UNIT",SendUnit);
        // Needs a current activity; if none is attached, this throws before the scanning event is
        // sent.
        getCurrentActivity().startActivityForResult(mIntent,1000);
        // Emitted as soon as the screen is launched, not when a device is found.
        send(Events.scanning_bcScale, true);
    }

    @ReactMethod
    public void stopScan() {
        Log.d(TAG, "Scan stop !");
    }

    @ReactMethod
    public void write(String service, String characteristic, String data) {
        Log.d(TAG, "Try write service:" + service + " char:" + characteristic + " with:" + data );
    }

    @ReactMethod
    public void kinds(String type){
        Log.d("BleFitrusScaleEvents" , "kinds : " + type);
        // Affects only later startScan() calls, because a screen already launched received the
        // previous value.
        SendUnit = type;
    }

     public void send(Events event, Object args) {
        // The event name is the enum constant's name; for example, Events.send_value is emitted as
        // "send_value".
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(event.toString(), args);
    }

    @Override public void onHostResume() {

    }

    @Override public void onHostPause() {

    }

    @Override public void onHostDestroy() {
    }

    /**
     * Maps adapter state broadcasts to "didUpdateState_bcScale". Each transitional state is
     * reported as the state it is heading to.
     */
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BleFitrusScaleEvents", "bleReceiver onReceive");

            String action = intent.getAction();
            if (!action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }

            // A broadcast without the state extra defaults to ERROR and is reported as "unable".
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    send(Events.didUpdateState_bcScale, BleState.off.toString());
                    break;
                case BluetoothAdapter.STATE_ON:
                case BluetoothAdapter.STATE_TURNING_ON:
                    send(Events.didUpdateState_bcScale, BleState.on.toString());
                    break;
                default:
                    send(Events.didUpdateState_bcScale, BleState.unable.toString());
                    break;
            }
        }
    };

    /**
     * Initializes a reference to the Bluetooth manager.
     * @return Return true if the initialization is successful.
     */
    public Boolean init() {
        // Looks up the BluetoothManager only once and reuses it afterwards. It returns false only
        // when the lookup yields null; the adapter is not checked.
        Boolean result = true;

        if (this.bleManager == null) {
            this.bleManager = (BluetoothManager) this.context.getSystemService(context.BLUETOOTH_SERVICE);
            if (this.bleManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                result = false;
            }
        }
        return result;
    }

    /**
     * Devices without the BLE feature return false without touching the BluetoothManager.
     */
    private Boolean checkBle() {
        PackageManager pManager = this.context.getPackageManager();
        if (!pManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        } else {
            return init();
        }
    }

}
