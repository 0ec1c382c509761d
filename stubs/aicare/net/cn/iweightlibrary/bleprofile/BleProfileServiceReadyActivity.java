// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.bleprofile;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen that finds scales by LE scan and links to one over GATT. Each scale advertisement goes
 * to getAicareDevice, the linked scale's binder to onServiceBinded and its frames to
 * onGetWeightData, all on the main thread.
 */
public abstract class BleProfileServiceReadyActivity extends Activity {
    private final Map<String, BroadData> seen = new HashMap<>();
    private volatile boolean scanning;
    private boolean connected;
    private boolean bound;
    private int deviceType;
    private BluetoothLeScanner scanner;
    private WBYService service;

    protected abstract void onError(String message, int errorCode);

    protected abstract void onGetResult(int resultCode, String resultMessage);

    protected abstract void getAicareDevice(BroadData data);

    protected abstract void onGetWeightData(WeightData data);

    protected abstract void onServiceBinded(WBYService.WBYBinder binder);

    protected abstract void onServiceUnbinded();

    protected abstract void onGetSettingStatus(int booleanSetting);

    protected abstract void onGetDecimalInfo(DecimalInfo decimalInfo);

    protected abstract void onGetFatData(boolean legalOrIllegal, BodyFatData bodyFatData);

    protected abstract void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo);

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    protected void startScan() {
        scanner = adapter().getBluetoothLeScanner();
        scanning = true;
        scanner.startScan(scanCallback);
    }

    protected void stopScan() {
        scanning = false;
        scanner.stopScan(scanCallback);
    }

    protected boolean isScanning() {
        return scanning;
    }

    protected boolean isDeviceConnected() {
        return connected;
    }

    /** Stops the scan and links to the scale at this address. */
    protected void startConnect(String address) {
        if (scanning) stopScan();
        BroadData data = seen.get(address);
        deviceType = data == null ? 0 : data.getDeviceType();
        service = new WBYService(link);
        service.connect(this, adapter().getRemoteDevice(address));
    }

    /** Hands the linked scale's binder to onServiceBinded, once; binds nothing while none is linked. */
    protected void bindService(String address) {
        if (connected && !bound) {
            bound = true;
            onServiceBinded(service.new WBYBinder());
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] adv = record == null ? null : record.getManufacturerSpecificData(AicareBleConfig.COMPANY_ID);
            if (adv == null || adv.length < 2) return;
            BroadData data = new BroadData(result.getDevice().getAddress(), result.getDevice().getName(), result.getRssi(),
                    adv[0] & 0xFF, (adv[1] & 1) != 0, adv.length > 2 ? Arrays.copyOfRange(adv, 2, adv.length) : null);
            seen.put(data.getAddress(), data);
            runOnUiThread(() -> {
                if (scanning) getAicareDevice(data);
            });
        }
    };

    private final WBYService.Listener link = new WBYService.Listener() {
        @Override
        public void onLinked() {
            runOnUiThread(() -> {
                connected = true;
                bindService(null);
            });
        }

        @Override
        public void onFrame(byte[] frame) {
            WeightData data = AicareBleConfig.getWeightData(frame);
            if (data != null) data.setDeviceType(deviceType);
            runOnUiThread(() -> onGetWeightData(data));
        }

        @Override
        public void onUnlinked() {
            runOnUiThread(() -> {
                connected = false;
                bound = false;
                onServiceUnbinded();
            });
        }

        @Override
        public void onError(String message, int errorCode) {
            runOnUiThread(() -> BleProfileServiceReadyActivity.this.onError(message, errorCode));
        }
    };
}
