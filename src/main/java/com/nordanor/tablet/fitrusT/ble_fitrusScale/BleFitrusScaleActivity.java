package com.nordanor.tablet.fitrusT.ble_fitrusScale;

import aicare.net.cn.iweightlibrary.AiFitSDK;
import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BM09Data;
import aicare.net.cn.iweightlibrary.entity.BM15Data;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.L;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.nordanor.tablet.fitrusT.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scale measuring screen: scans for a scale, connects, syncs the display unit and returns the
 * final weight to the caller through setResult, with "ERROR" and "WEIGHT" extras.
 */
public class BleFitrusScaleActivity extends BleProfileServiceReadyActivity {

    public static final String TAG = "BleFitrusScaleActivity";

    private boolean mGetVersion = false;
    private long mOldBM15DataTime = 0;
    private String mOldData = "";
    private User user = null;

    //-- view
    private TextView mTvTitle;
    private TextView mTvData;
    private TextView mTvState;
    private Button mButton;
    private Button mButton1;
    private Button mButton2;

    private BM09Data bm09Data;
    private WBYService.WBYBinder binder;

    private boolean isNewBM15TestData;
    private BroadData cacheBroadData;

    private boolean bCompleteMeasure = false;
    private String sendWeightString = "";
    private String getRNunit = "";
    private byte unit = 0;

    /**
     * Scan timeout in milliseconds; it is only read when StartProcess schedules TT, so
     * setPPGMeasureTime must be called before onCreate to have any effect.
     */
    private int PPGMeasureTime = 10000;     // PPG 측정 Time 값.

    Timer timer = new Timer();
    TimerTask TT;  // TimeOut
    Timer timerText = new Timer();
    TimerTask textTT; // TimeOut

    @Override
    protected void onError(String message, int errorCode) {
        L.i("yckwon", "onError:" + message + ", onError int : " + errorCode);
        // if error : Application_Scale 이상 입니다.
        if(errorCode == 19){
            setScaleResult(RESULT_CANCELED, "99", "0");
            finish();
        }
    }

    @Override
    protected void onGetResult(int resultCode, String resultMessage) {
    }

    @Override
    protected void getAicareDevice(BroadData data) {
        if (data != null) {
            L.e("yckwon", data.toString());
            // A broadcast reporting isBright starts a connection, but only while no device is
            // connected; that scale's broadcasts are kept in cacheBroadData.
            if (data.isBright() && !isDeviceConnected()) {
                L.i("yckwon", data.getAddress());
                cacheBroadData = data;
                mTvData.setText(R.string.Scale_Scale_Connecting);
                startConnect(data.getAddress());
            }

            // Broadcast payloads are parsed only when they come from the scale held in
            // cacheBroadData, the one a connection was started to.
            if (cacheBroadData != null && TextUtils.equals(cacheBroadData.getAddress(), data.getAddress())) {
                if (data.getDeviceType() == 9) {
                    if (data.getSpecificData() != null) {
                        BM09Data bm09Data = AicareBleConfig.getBm09Data(data.getAddress(), data.getSpecificData());
                        if (isNewData(bm09Data)) {
                            if (bm09Data.getWeight() != 0) {
                                Log.d("yckwon", "data.getDid() = " + bm09Data.getDid());
                            }
                        }
                        if (mGetVersion) {
                            mGetVersion = false;
                            Log.d("yckwon", "getVersion = " + bm09Data.getBleVersion());
                        }
                    }
                } else if (data.getDeviceType() == 15) {
                    if (data.getSpecificData() != null) {
                        BM15Data bm15Data = AicareBleConfig.getBm15Data(data.getAddress(),data.getSpecificData());
                        WeightData weightData = new WeightData();
                        weightData.setAdc(bm15Data.getAdc());
                        weightData.setCmdType(bm15Data.getAgreementType());
                        weightData.setAlgorithmType(bm15Data.getAlgorithmId());
                        weightData.setDeviceType(data.getDeviceType());
                        // Unit types 1 to 3 and 4 to 6 differ only in the last DecimalInfo
                        // argument; any other unit leaves the decimal info unset.
                        switch (bm15Data.getUnitType()) {
                            case 1:
                                weightData.setDecimalInfo(new DecimalInfo(0x01, 1, 1, 1, 1, 2));
                                break;
                            case 2:
                                weightData.setDecimalInfo(new DecimalInfo(0x01, 1, 1, 1, 1, 2));
                                break;
                            case 3:
                                weightData.setDecimalInfo(new DecimalInfo(0x01, 1, 1, 1, 1, 2));
                                break;
                            case 4:
                                weightData.setDecimalInfo(new DecimalInfo(0x01, 1, 1, 1, 1, 1));
                                break;
                            case 5:
                                weightData.setDecimalInfo(new DecimalInfo(0x01, 1, 1, 1, 1, 1));
                                break;
                            case 6:
                                weightData.setDecimalInfo(new DecimalInfo(0x01, 1, 1, 1, 1, 1));
                                break;
                            default:
                                break;
                        }
                        weightData.setWeight(bm15Data.getWeight());
                        weightData.setTemp(bm15Data.getTemp());
                        onGetWeightData(weightData);
                        if (mGetVersion) {
                            mGetVersion = false;
                            Log.d("yckwon", "getVersion = ");
                        }
                    }
                } else {
                    if (data.getSpecificData() != null) {
                        WeightData weightData = AicareBleConfig.getWeightData(data.getSpecificData());
                        onGetWeightData(weightData);
                    }
                }
            }
        }
    }

    private String converKgtoLb(double dKg) {
        // 1 kg is 2.2046226218 lb, so 70.0 kg formats as "154.3". String.format uses the default
        // locale, which may print a comma as the decimal mark.
        double dLb = dKg * 2.2046226218;
        return String.format("%.1f", dLb);
    }

    @Override
    protected void onGetWeightData(WeightData data) {

        if (data == null) return;
        else {
            L.i("yckwon", "WeightData:" + data.toString());
        }

        if (data.getTemp() != Double.MAX_VALUE) {
            L.i("yckwon", "String.valueOf(weightData.getTemp():" + String.valueOf(data.getTemp()));
        }

        // Type 15 scales send live frames (cmd type other than 3) and then a type 3 frame. Body
        // fat is logged once per new run of live frames, and the isNewBM15TestData flag blocks
        // repeats.
        if (data.getDeviceType() == 15) {
            if (data.getCmdType() != 3) {
                long now = System.currentTimeMillis();
                isNewBM15TestData = true;
                // An identical repeated frame is logged at most once per second; a changed frame
                // is logged at once.
                if (data.toString().equalsIgnoreCase(mOldData)) {
                    if (now - mOldBM15DataTime > 1000) {
                        mOldBM15DataTime = now;
                        L.i("yckwon", "WeightData:" + data.toString());
                    }
                } else {
                    mOldBM15DataTime = now;
                    L.i("yckwon", "WeightData:" + data.toString());
                }
                mOldData = data.toString();
            }
            if (data.getCmdType() == 3 && data.getAdc() > 0 && isNewBM15TestData) {
                isNewBM15TestData = false;
                // The sex, age and height come from the fixed User built in initData.
                L.i("yckwon", "getBM15BodyFatData:" + AicareBleConfig.getBM15BodyFatData(data, user.getSex(), user.getAge(), user.getHeight()).toString());
            }
        } else {
            // Cmd type 2 carries the final weight and ends the measurement. Cmd type 1 is a live
            // reading, shown in the unit the caller asked for.
            if (data.getCmdType() == 2) {
                if (binder != null && user != null) {
                    L.i("yckwon", " 여기서 ㅎㅎ  binder.syncUser 해야 한다.");
                    L.i("yckwon", " 최종 Data = " + data.getWeight());
                    completeMeasure(data.getWeight());
                    return;
                }
            } else if (data.getCmdType() == 1) {
                // 사용자 무게 단위 설정.
                if (binder != null && user != null) {
                    // syncUnit is sent to the scale on every live frame, not only once.
                    setScaleUnit();
                    if (unit == 0)
                        mTvData.setText(Double.toString(data.getWeight() / 10) + " " + getRNunit);
                    else
                        mTvData.setText(converKgtoLb(data.getWeight() / 10) + " " + getRNunit);
                }
            }
        }
    }

    public void setPPGMeasureTime(int time) {
        this.PPGMeasureTime = time;
    }

    private int getPPGMeasureTime() {
        return this.PPGMeasureTime;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale);
        AiFitSDK.getInstance().init(this);
        initData();
        initUI();
        initPermissions();
        StartProcess(); // Aicare logic Start

    }

    @Override
    public void onBackPressed() {
        // Back returns the measured weight if a measurement finished, otherwise a cancel with
        // error "2".
        if (bCompleteMeasure == true) setScaleResult(RESULT_OK, "0", sendWeightString);
        else setScaleResult(RESULT_CANCELED, "2", "0");  // 2 : Cancel

        // 측정중이면.... binder 되지 전일수 있다.
        if (isScanning()) {
            stopScan();
        }
        // isDeviceConnected can be true before onServiceBinded has set binder, so binder is
        // checked too.
        if (isDeviceConnected() && binder != null) {
            binder.disconnect();
        }
        if (TT != null) TT.cancel();
        if (textTT != null) textTT.cancel();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onServiceBinded(WBYService.WBYBinder wbyBinder) {
        Log.i("idongjun", "wbybinder type" + wbyBinder.toString());
       // Once bound, both timers are cancelled, so the scan timeout no longer applies while the
       // user stands on the scale.
       this.binder = wbyBinder;
        L.e("2017-11-20", "TAG, onServiceBinded: binder = " + this.binder);
        // 1. get history
        binder.syncHistory();

        // 2. Measuring Scale...
        mTvData.setText(R.string.Scale_Connected);
        mTvState.setVisibility(View.GONE);
        // textTT and TT are created in StartProcess during onCreate, which runs before any
        // binding.
        textTT.cancel();
        TT.cancel();

    }

    @Override
    protected void onDestroy() {
        // Ends both timer threads, which would otherwise outlive the screen.
        timer.cancel();
        timerText.cancel();
        super.onDestroy();
    }

    @Override
    protected void onServiceUnbinded() {
        this.binder = null;
        L.e("2017-11-20", "TAG, onServiceUnbinded");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (binder == null) {
            bindService(null);
        }
    }

    private void initPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
            ActivityCompat.requestPermissions(this, perms, 1);
        }
    }

    private boolean isNewData(BM09Data bm09Data) {
        // A BM09 reading counts as new only when its weight differs from the last kept reading.
        // The first reading is always new.
        if (this.bm09Data == null) {
            this.bm09Data = bm09Data;
            return true;
        }

        if (this.bm09Data.getWeight() != bm09Data.getWeight()) {
            this.bm09Data = bm09Data;
            return true;
        }
        return false;
    }

    private void initData() {
        // Fixed profile used for every measurement; the only caller input is the "UNIT" extra.
        user = new User(1, 2, 28, 170, 768, 551);
        String strUnit = getIntent().getStringExtra("UNIT");
        Log.d("BleFitrusScaleActivity", "strUnit = " + strUnit);
        if (strUnit != null) {
            getRNunit = strUnit;
        }
    }

    // View init.
    private void initUI() {
        mTvTitle = findViewById(R.id.tvTitle);
        mTvData = findViewById(R.id.tvData);
        mTvState = findViewById(R.id.tvState);

        mButton = findViewById(R.id.btnOne);
        mButton1 = findViewById(R.id.btnTwo);
        mButton2 = findViewById(R.id.btnThree);

        mButton.setOnClickListener(OCL);
        mButton1.setOnClickListener(OCL);
        mButton2.setOnClickListener(OCL);
        mButton.setVisibility(View.VISIBLE);
        mButton1.setVisibility(View.GONE);
        mButton2.setVisibility(View.GONE);
    }

    private void StartProcess() {
        // Aicare Logic. scanning
        startScan();


        // When the timeout fires, a scan still running gives error "1", a connected device keeps
        // the screen open, and any other state gives error "99".
        TT = new TimerTask() {
            @Override
            public void run() {
                // The timer thread calls finish and setResult, which Android allows off the UI
                // thread.
                textTT.cancel();

                if (isScanning()) {

                    Log.d("BleFitrusScaleActivity", "Scanming Timeout scale!!");

                    stopScan();

                    setScaleResult(RESULT_CANCELED, "1", "0");
                    finish();

                } else if (isDeviceConnected()) {
                    Log.d("BleFitrusScaleActivity", "Measuring scale!!");
                } else {
                    Log.d("BleFitrusScaleActivity", "another issue!!! ");
                    setScaleResult(RESULT_CANCELED, "99", "0");
                    finish();
                }
            }
        };
        timer.schedule(TT, getPPGMeasureTime());

        textProcess();

        mButton.setClickable(false);

        // 2. Searching
        mTvState.setText(R.string.Scale_Scale_Searching);
        mButton.setVisibility(View.GONE);
        mButton1.setVisibility(View.VISIBLE);
        mButton2.setVisibility(View.GONE);
    }

    int count = 0;

    private void textProcess() {
        textTT = new TimerTask() {
            @Override
            public void run() {
                String strTest = getResources().getString(R.string.Scale_Scale_Searching);
                // Appends 1 to 3 dots in a cycle, one step per second: "...", then ".", then "..",
                // and so on.
                for (int i = 0; i <= count % 3; i++) {
                    strTest += ".";

                }

                count++;
                Log.d("BleFitrusScaleActivity", " Timer " + strTest);
                final String finalProcessText = strTest;
                // TextViews may only be changed on the UI thread, so the text is posted there.
                BleFitrusScaleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mTvState.setText(finalProcessText);
                    }
                });
            }
        };
        timerText.schedule(textTT, 0, 1000);   // 1 sec
    }

    /**
     * The weight is in tenths of a kilogram. The value returned to the caller is always in kg,
     * whatever unit is shown on screen.
     */
    private void completeMeasure(double weight) {

        mTvData.setText((getRNunit.equals("kg") ? Double.toString(weight / 10) : converKgtoLb(weight / 10)) + getRNunit);
        sendWeightString = Double.toString(weight / 10);
        mButton.setVisibility(View.GONE);
        mButton1.setVisibility(View.GONE);
        mButton2.setVisibility(View.VISIBLE);

        // 결과 수신후 Disconnect()
        binder.disconnect();
        bCompleteMeasure = true;
        // The result is set before finish so the caller receives the "0" code and the weight.
        setScaleResult(RESULT_OK, "0", sendWeightString);
        textTT.cancel();
        TT.cancel();
        finish();
    }

    private void setScaleResult(int nCode, String Error, String Weight) {
        Log.d("BleFitrusScaleActivity", "setScaleResult : nCode : " + nCode + ",  Error : " + Error + ",  Weight : " + Weight);
        final Intent intent = new Intent();
        intent.putExtra("ERROR", Error);
        intent.putExtra("WEIGHT", Weight);
        setResult(nCode, intent);
    }

    private void setScaleUnit() {
        L.e("BleFitrusScaleActivity", "TAG setScaleUnit = " + getRNunit);
        // Any unit string other than exactly "kg", including the empty default, selects unit 0x01,
        // which this class displays as pounds.
        if (getRNunit.equals("kg")) {
            unit = 0x00;
            binder.syncUnit(unit);
        } else {
            unit = 0x01;
            binder.syncUnit(unit);
        }
    }

    //--- View
    View.OnClickListener OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnOne:
                    break;
                case R.id.btnTwo: // Cancel
                    Log.d("kkk", "Press 2");
                    // Cancel disables itself first so a second tap cannot send another result.
                    mButton1.setClickable(false);
                    if (isScanning()) {
                        stopScan();
                    }
                    if (isDeviceConnected() && binder != null) {
                        binder.disconnect();
                    }
                    setScaleResult(RESULT_CANCELED, "2", "0");  // 2 : Cancel
                    textTT.cancel();
                    TT.cancel();

                    finish();
                    break;
                case R.id.btnThree:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onGetSettingStatus(int booleanSetting) {
    }

    @Override
    protected void onGetDecimalInfo(DecimalInfo decimalInfo) {
    }

    @Override
    protected void onGetFatData(boolean legalOrIllegal, BodyFatData bodyFatData) {
    }

    @Override
    protected void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo) {
    }
}
