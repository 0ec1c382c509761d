// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.wby;

import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Binder;

import java.util.UUID;

/**
 * The GATT link to one scale: once connected it finds the scale's service and turns its
 * notifications on; then the scale counts as linked and its frames are handed on.
 */
public class WBYService extends BluetoothGattCallback {
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** What the link reports, on the thread Bluetooth calls back on. */
    public interface Listener {
        void onLinked();

        void onFrame(byte[] frame);

        void onUnlinked();

        void onError(String message, int errorCode);
    }

    private final Listener listener;
    private BluetoothGatt gatt;

    public WBYService(Listener listener) {
        this.listener = listener;
    }

    public void connect(Context context, BluetoothDevice device) {
        gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            listener.onError("Connection state " + newState + " with status " + status, status);
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close();
            listener.onUnlinked();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(AicareBleConfig.SERVICE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(AicareBleConfig.NOTIFY_UUID);
        BluetoothGattDescriptor cccd = notify == null ? null : notify.getDescriptor(CCCD_UUID);
        if (cccd == null) {
            listener.onError("No scale service", status);
            return;
        }
        gatt.setCharacteristicNotification(notify, true);
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(cccd);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            listener.onLinked();
        } else {
            listener.onError("Notifications not enabled", status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (AicareBleConfig.NOTIFY_UUID.equals(characteristic.getUuid())) {
            listener.onFrame(characteristic.getValue());
        }
    }

    /** The screen's handle on the linked scale. */
    public class WBYBinder extends Binder {
        public void syncUnit(byte unit) {
            write(new byte[] {AicareBleConfig.SYNC_UNIT, unit});
        }

        public void syncHistory() {
            write(new byte[] {AicareBleConfig.SYNC_HISTORY});
        }

        public void disconnect() {
            gatt.disconnect();
        }

        private void write(byte[] command) {
            BluetoothGattCharacteristic characteristic =
                    gatt.getService(AicareBleConfig.SERVICE_UUID).getCharacteristic(AicareBleConfig.WRITE_UUID);
            characteristic.setValue(command);
            gatt.writeCharacteristic(characteristic);
        }
    }
}
