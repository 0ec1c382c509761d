// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.entity;

import java.util.Arrays;

/** One advertisement of a scale (layout in AicareBleConfig). */
public class BroadData {
    private final String address, name;
    private final int rssi, deviceType;
    private final boolean bright;
    private final byte[] specificData;

    public BroadData(String address, String name, int rssi, int deviceType, boolean bright, byte[] specificData) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.deviceType = deviceType;
        this.bright = bright;
        this.specificData = specificData;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /** Whether the scale's display is lit, that is someone stands on it. */
    public boolean isBright() {
        return bright;
    }

    /** The advertised reading, null when the advertisement carries none. */
    public byte[] getSpecificData() {
        return specificData;
    }

    @Override
    public String toString() {
        return "BroadData{address=" + address + ", name=" + name + ", rssi=" + rssi + ", deviceType=" + deviceType
                + ", bright=" + bright + ", specificData=" + Arrays.toString(specificData) + "}";
    }
}
