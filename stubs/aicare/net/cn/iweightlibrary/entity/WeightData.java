// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.entity;

/** One measurement frame of a scale. */
public class WeightData {
    private int cmdType, deviceType, algorithmType, adc;
    private double weight, temp = Double.MAX_VALUE;
    private DecimalInfo decimalInfo;

    /** 1 live, 2 final, 3 with impedance. */
    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    /** The advertised type of the scale that sent it. */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setAlgorithmType(int algorithmType) {
        this.algorithmType = algorithmType;
    }

    /** Impedance, 0 when not measured. */
    public int getAdc() {
        return adc;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }

    /** In tenths of a kg. */
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /** In °C, Double.MAX_VALUE when the scale sent none. */
    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public void setDecimalInfo(DecimalInfo decimalInfo) {
        this.decimalInfo = decimalInfo;
    }

    @Override
    public String toString() {
        return "WeightData{cmdType=" + cmdType + ", deviceType=" + deviceType + ", algorithmType=" + algorithmType
                + ", weight=" + weight + ", temp=" + temp + ", adc=" + adc + ", decimalInfo=" + decimalInfo + "}";
    }
}
