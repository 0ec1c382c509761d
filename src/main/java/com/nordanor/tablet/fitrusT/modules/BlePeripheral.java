/*
 * Wraps one Bluetooth LE device's GATT connection and reports every outcome as an event through
 * the shared BleEvents object. connect() opens the link with this object as its callback, and
 * Android then calls the on* methods, which set the connected flag, register or clear this
 * instance as bleEvents.peripheral, and forward values, write results and failures tagged with
 * Events and Fail. Each operation first passes checkGatt, which needs both the connected flag and
 * a GATT handle, then looks up the service and characteristic by UUID string, sending didFail when
 * a lookup fails. Read and notification results arrive later through the callbacks, not as return
 * values.
 */
package com.nordanor.tablet.fitrusT.modules;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.UUID;

import static com.nordanor.tablet.fitrusT.modules.Events.*;

public class BlePeripheral extends BluetoothGattCallback {
    public static final String TAG = "RNBleEvents";
    /**
     * Service UUID for which setNotify asks for high connection priority before changing
     * notifications.
     */
    private static final String ACT_SERVICE = "f000ad00-0451-4000-b000-000000000000";
    /**
     * UUID of the descriptor that setNotification writes with ENABLE_NOTIFICATION_VALUE.
     */
    private static final String CHARACTERISTIC_NOTIFICATION_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Disconnect status values after which disconnect() is called on the GATT handle before it is
     * closed, along with GATT_SUCCESS.
     */
    private static final int GATT_CONN_TIMEOUT = 8;
    private static final int GATT_CONN_TERMINATE_PEER_USER = 19;

    private final BleEvents bleEvents;
    private final BluetoothDevice device;
    /**
     * Set only by onConnectionStateChange; connect() checks it to avoid a second connectGatt, and
     * checkGatt requires it to be true.
     */
    private boolean connected = false;
    /**
     * Returned by connectGatt before the connection callback fires, so it can be non-null while
     * connected is still false; disconnect() sets it to null after closing.
     */
    private BluetoothGatt bleGatt;
    /**
     * Empty means toWritableMap(gatt) lists every discovered service. discoverServices(id) sets it
     * and nothing resets it, so a later discoverServices() with no argument still filters by the
     * last id.
     */
    private String bleServiceId = "";

    public BlePeripheral(final BleEvents ble, BluetoothDevice device) {
        this.bleEvents = ble ;
        this.device = device;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        // Only CONNECTED and DISCONNECTED are handled; intermediate states such as connecting send
        // no event.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.d(TAG,"Peripheral didConnect "+device.getAddress());
            connected = true;
            // Registers this instance as the active peripheral on the shared BleEvents, then
            // reports the address and stops scanning.
            bleEvents.peripheral = this;
            bleEvents.send(didConnect,device.getAddress());
            bleEvents.stopScan();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.d(TAG,"Peripheral Disconnected status is "+status+"; success=0");
            Log.d(TAG,"Peripheral STATE_DISCONNECTED "+device.getAddress());
            // The GATT handle is closed whatever the status; disconnect() comes first only for
            // these statuses.
            if (status == BluetoothGatt.GATT_SUCCESS || status == GATT_CONN_TIMEOUT || status == GATT_CONN_TERMINATE_PEER_USER) {
                gatt.disconnect();
            }
            gatt.close();
            // bleGatt keeps the closed handle, but with connected false checkGatt rejects every
            // later operation until connect() calls connectGatt again and replaces it.
            connected = false;
            bleEvents.peripheral = null;
            bleEvents.send(didDisconnect,null);
        }
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        byte[] value = characteristic.getValue();
        // Payload shape is {service, characteristic, value}, with both UUIDs as lowercase strings
        // from UUID.toString().
        WritableMap bleMap = Arguments.createMap();
        final String service = characteristic.getService().getUuid().toString();
        bleMap.putString("service",service);
        bleMap.putString("characteristic",characteristic.getUuid().toString());
        WritableArray argsArr = Arguments.createArray();
        // Java bytes are signed, so each is pushed as -128..127; for example 0xFF arrives as -1
        // and 0x7F as 127.
        for (byte b : value) {
            argsArr.pushInt(b);
        }
        Log.d(TAG,"onCharacteristicChanged: "+argsArr);
        bleMap.putArray("value",argsArr);
        bleEvents.send(didUpdateValueForCharacteristic,bleMap);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            bleEvents.send(didFail,Fail.readFail.toString());
            return;
        }
        Log.d(TAG,"onCharacteristicRead :" + characteristic.getUuid().toString());
        // Successful reads go out as didUpdateValueForCharacteristic, like notifications. Failed
        // reads send didFail with readFail.
        onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        String uuid = characteristic.getUuid().toString();
        Log.d(TAG,"onCharacteristicWrite for: "+uuid+", status:"+status);
        // A rejected write is reported as didFail with writeFail instead of didWrite.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            bleEvents.send(didWrite,uuid);
        } else {
            bleEvents.send(didFail,Fail.writeFail.toString());
        }
    }


    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The outcome is only logged. A descriptor write that starts but later fails sends no
        // event, unlike the immediate writeDescriptor failure checks in setNotification and
        // setNotify.
        Log.d(TAG,"onDescriptorWrite :" +(status == BluetoothGatt.GATT_SUCCESS ? "success" : "false"));
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        super.onServicesDiscovered(gatt, status);
        // Sent whatever the status, so after a failed discovery the list holds whatever
        // gatt.getServices() returns.
        bleEvents.send(didDiscoverServices,toWritableMap(gatt));
    }


    public void connect(final Activity activity) {
        Log.d(TAG, "Peripheral try connect");
        // Being connected with a null handle is reported as a generic fail instead of
        // reconnecting.
        if(connected){
            if (bleGatt != null) {
                Log.d(TAG, "Already connected");
            } else {
                bleEvents.send(didFail, Fail.fail.toString());
            }
        } else {
            // From API 23 the LE transport is requested explicitly; autoConnect is false in both
            // calls, so Android makes a direct attempt and the result comes back in
            // onConnectionStateChange.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bleGatt = device.connectGatt(activity, false, this, BluetoothDevice.TRANSPORT_LE);
            } else {
                bleGatt = device.connectGatt(activity, false, this);
            }
        }
    }

    /**
     * Asks Android to disconnect, then 300 ms later closes and drops the handle and calls
     * bleEvents.init(). The delayed step runs checkGatt again, so if onConnectionStateChange has
     * already cleared connected by then, it returns without closing or calling init. The
     * no-argument Handler uses the calling thread's Looper.
     */
    public void disconnect() {
        if(!checkGatt()) return;
        try {
            Log.d(TAG, "Try bleGatt disconnect");
            bleGatt.disconnect();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!checkGatt()) return;
                        bleGatt.close();
                        bleGatt = null;
                        bleEvents.init();
                }
            }, 300);

        } catch (Exception e) {
            Log.d(TAG, "Error on disconnect",e);
        }
    }

    /**
     * Works from the services already discovered: getService sends didFail for an unknown UUID,
     * including when discovery has not finished. The event echoes uuid exactly as given and lists
     * characteristic UUIDs in the service's order.
     */
    public void discoverCharacteristics(String uuid) {
        BluetoothGattService service = getService(uuid);
        if(service == null) return;
        List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
        WritableArray array = Arguments.createArray();
        for (int i = 0, size = characteristicList.size(); i < size; i++) {
            array.pushString(characteristicList.get(i).getUuid().toString());
        }
        WritableMap event = Arguments.createMap();
        event.putString("service", uuid);
        event.putArray("characteristics", array);
        bleEvents.send(didDiscoverCharacteristics,event);
    }

    public void discoverServices() {
        if(!checkGatt()) return;
        // The boolean returned by discoverServices is ignored, so a request that does not start
        // sends no event; a started one answers in onServicesDiscovered.
        bleGatt.discoverServices();
    }

    public void discoverServices(String id) {
        if(!checkGatt()) return;
        bleServiceId =id;
        bleGatt.discoverServices();
    }


    /**
     * A false return from readCharacteristic means the read never started and is reported at once
     * as readFail; a started read reports through onCharacteristicRead.
     */
    public void read(String service,String characteristicId){
        if(!checkGatt()) return;
        BluetoothGattCharacteristic characteristic = getCharacteristic(service,characteristicId);
        if(characteristic == null)return;
        if(!bleGatt.readCharacteristic(characteristic)){
            Log.d(TAG,"read characteristic failed");
            bleEvents.send(didFail,Fail.readFail.toString());
        }
    }

    /**
     * Enables notifications locally with setCharacteristicNotification, then writes the enable
     * value to the device's configuration descriptor. The return value of the local call is
     * ignored; only whether the descriptor write starts is checked.
     */
    public void setNotification(String service, String CharacteristicId) {
        if(!checkGatt()) return;
        BluetoothGattCharacteristic charactristic = getCharacteristic(service,CharacteristicId);
        if(charactristic == null)return;
        BluetoothGattDescriptor descriptor = charactristic.getDescriptor(UUID.fromString(CHARACTERISTIC_NOTIFICATION_CONFIG));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bleGatt.setCharacteristicNotification(charactristic, true);
        if(bleGatt.writeDescriptor(descriptor)){
            Log.d(TAG,"setNotification success");
        } else {
            Log.d(TAG,"setNotification failed");
            bleEvents.send(didFail,Fail.setNotifyFail.toString());
        }
    }

    /**
     * Only the local subscription is turned on. Unlike setNotification, no descriptor is written.
     */
    public void setNotifyDefault(String service, String characteristicId) {
        if(!checkGatt()) return;
        BluetoothGattCharacteristic charactristic = getCharacteristic(service,characteristicId);
        if(charactristic == null)return;
        if(!bleGatt.setCharacteristicNotification(charactristic,true)) {
            Log.d(TAG,"setNotify fail setCharacteristicNotification");
            bleEvents.send(didFail,Fail.setNotifyFail.toString());
        }
    }

    public void setNotify(String serviceUuid, String characteristicUuid, boolean notify, String descriptorUuid) {
        if(!checkGatt()) return;
        BluetoothGattCharacteristic charactristic = getCharacteristic(serviceUuid,characteristicUuid);
        if(charactristic == null)return;
        //ACT请求
        if(serviceUuid.equals(ACT_SERVICE)) {
            bleGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
        // Example: notify true on a characteristic whose properties lack the NOTIFY bit skips
        // every step below and sends no event.
        int properties = charactristic.getProperties();
        // Enabling needs the NOTIFY property bit. When notify is false, the branch always runs
        // and turns notifications off.
        if ((!notify) || (notify && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)) {
            if (!bleGatt.setCharacteristicNotification(charactristic, notify)) {
                Log.d(TAG,"setNotify fail setCharacteristicNotification");
                bleEvents.send(didFail,Fail.setNotifyFail.toString());
            }
            // An empty descriptorUuid skips the descriptor write. A failed
            // setCharacteristicNotification does not stop the descriptor write, so two didFail
            // events can be sent for one call.
            if (!descriptorUuid.isEmpty()) {
                BluetoothGattDescriptor descr = charactristic.getDescriptor(UUID.fromString(descriptorUuid));
                descr.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                if (!bleGatt.writeDescriptor(descr)) {
                    Log.d(TAG,"writeDescriptor false");
                    bleEvents.send(didFail,Fail.writeDescriptorFail.toString());
                }
            }
        }
    }


    public void write(String service, String characteristicId, byte[] bytes) {
        if(!checkGatt()) return;
        BluetoothGattCharacteristic characteristic = getCharacteristic(service,characteristicId);
        if(characteristic == null)return;
        characteristic.setValue(bytes);
        // WRITE_TYPE_DEFAULT is a write with response, so completion comes back in
        // onCharacteristicWrite as didWrite or writeFail; false here means the write never
        // started.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if(bleGatt.writeCharacteristic(characteristic)){
            Log.d(TAG,characteristicId+" write success");
        } else {
            Log.d(TAG,characteristicId+" write false");
            bleEvents.send(didFail,Fail.writeFail.toString());
        }
    }

    /**
     * Base map with name and id, used for scan results and as the start of the services map. If
     * either getter throws, the stack trace is printed and the map is returned with the keys put
     * before it.
     */
    public WritableMap toWritableMap(){
        WritableMap bleMap = Arguments.createMap();
        try {
            bleMap.putString("name", device.getName());
            bleMap.putString("id", device.getAddress());
        }catch (Exception e){
            e.printStackTrace();
        }
        return bleMap;
    }

    /**
     * services is added only while connected and gatt is non-null, with one {uuid} map per
     * service. The filter compares UUID objects, so letter case in bleServiceId does not affect
     * matching.
     */
    public WritableMap toWritableMap(BluetoothGatt gatt){
        WritableMap map = this.toWritableMap();
        if(connected && gatt != null) {
            WritableArray serviceList = Arguments.createArray();
            List<BluetoothGattService> services = gatt.getServices();
            for (BluetoothGattService service : services) {
                if (bleServiceId.equals("") || service.getUuid().equals(UUID.fromString(bleServiceId))) {
                    WritableMap serviceMap = Arguments.createMap();
                    serviceMap.putString("uuid", service.getUuid().toString());
                    serviceList.pushMap(serviceMap);
                }
            }
            map.putArray("services",serviceList);
        }
        return map;
    }

    /**
     * Guard in front of every GATT operation. A disconnected peripheral is only logged, while
     * connected with a null handle also sends a generic fail; callers just return when it is
     * false.
     */
    private Boolean checkGatt(){
        if(!connected){
            Log.d(TAG, "BlePeripheral is not connected");
            return false;
        } else if (bleGatt == null) {
            Log.d(TAG, "BlePeripheral gatt is null");
            bleEvents.send(didFail,Fail.fail.toString());
            return false;
        }
        return true;
    }

    /**
     * Each failing lookup sends one didFail: getService for an unknown service, this method for an
     * unknown characteristic. A malformed id makes UUID.fromString throw IllegalArgumentException,
     * which is not caught here.
     */
    private BluetoothGattCharacteristic getCharacteristic(String serviceId,String characteristicId) {
        if(!checkGatt()) return null;
        BluetoothGattService service = getService(serviceId);
        if (service == null) return null;
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicId));
        if (characteristic == null) {
            Log.d(TAG, "Characteristic " + characteristicId + " not found.", null);
            bleEvents.send(didFail,Fail.fail.toString());
            return null;
        }
        return characteristic;
    }

    /**
     * bleGatt.getService searches only services found by discovery, so before discovery every UUID
     * ends in didFail and null.
     */
    private BluetoothGattService getService(final String serviceId) {
        if(!checkGatt()) return null;
        UUID uuid = UUID.fromString(serviceId);
        BluetoothGattService service = bleGatt.getService(uuid);
        if (service == null) {
            bleEvents.send(didFail,Fail.fail.toString());
            return null;
        }
        return service;
    }



}
