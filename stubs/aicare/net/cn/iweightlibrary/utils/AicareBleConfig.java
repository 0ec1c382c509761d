// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.utils;

import aicare.net.cn.iweightlibrary.entity.BM09Data;
import aicare.net.cn.iweightlibrary.entity.BM15Data;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.WeightData;

import java.util.UUID;

/**
 * The stand-in's own layouts (numbers big-endian, unsigned unless said):
 * <ul>
 * <li>Advertisement: manufacturer-specific data of company {@link #COMPANY_ID}: [0] device type,
 * [1] flags (bit 0: display lit), [2..] the advertised reading ("specific data"), if any.</li>
 * <li>Weight frame (notified on {@link #NOTIFY_UUID}, and the specific data of types other than 9
 * and 15): [0] command type (1 live, 2 final, 3 with impedance), [1-2] weight in tenths of a kg,
 * [3-4] temperature in tenths of a °C, signed, 0x7FFF for none, [5-6] adc (impedance).</li>
 * <li>Type-9 specific data: [0-1] weight in tenths of a kg, [2] device id, [3] BLE version.</li>
 * <li>Type-15 specific data: [0] command type, [1] unit type, [2] algorithm id, then weight,
 * temperature and adc as in the weight frame.</li>
 * <li>Commands written to {@link #WRITE_UUID}: {0x10, unit} (0 kg, 1 lb) and {0x20} (history).</li>
 * </ul>
 */
public class AicareBleConfig {
    public static final int COMPANY_ID = 0xFFFF;
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    public static final byte SYNC_UNIT = 0x10;
    public static final byte SYNC_HISTORY = 0x20;

    /** A weight frame, or null when the bytes are none. */
    public static WeightData getWeightData(byte[] b) {
        if (b == null || b.length < 7 || b[0] < 1 || b[0] > 3) return null;
        WeightData data = new WeightData();
        data.setCmdType(b[0]);
        data.setWeight(u16(b, 1));
        data.setTemp(temp(b, 3));
        data.setAdc(u16(b, 5));
        return data;
    }

    public static BM09Data getBm09Data(String address, byte[] b) {
        return new BM09Data(u16(b, 0), b[2] & 0xFF, b[3] & 0xFF);
    }

    public static BM15Data getBm15Data(String address, byte[] b) {
        return new BM15Data(b[0], b[1], b[2], u16(b, 3), temp(b, 5), u16(b, 7));
    }

    /**
     * Body fat rate from the body mass index (Deurenberg, Weststrate and Seidell, 1991):
     * 1.2 BMI + 0.23 age - 10.8 (1 for men, 0 for women) - 5.4.
     */
    public static BodyFatData getBM15BodyFatData(WeightData data, int sex, int age, int height) {
        double metres = height / 100.0;
        double bmi = data.getWeight() / 10 / (metres * metres);
        return new BodyFatData(bmi, 1.2 * bmi + 0.23 * age - 10.8 * (sex == 1 ? 1 : 0) - 5.4);
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
    }

    private static double temp(byte[] b, int i) {
        short t = (short) u16(b, i);
        return t == 0x7FFF ? Double.MAX_VALUE : t / 10.0;
    }
}
