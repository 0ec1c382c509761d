// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.entity;

/** A reading that a type-15 scale advertises. */
public class BM15Data {
    private final int agreementType, unitType, algorithmId, adc;
    private final double weight, temp;

    public BM15Data(int agreementType, int unitType, int algorithmId, double weight, double temp, int adc) {
        this.agreementType = agreementType;
        this.unitType = unitType;
        this.algorithmId = algorithmId;
        this.weight = weight;
        this.temp = temp;
        this.adc = adc;
    }

    /** The frame's command type: 1 live, 2 final, 3 with impedance. */
    public int getAgreementType() {
        return agreementType;
    }

    public int getUnitType() {
        return unitType;
    }

    public int getAlgorithmId() {
        return algorithmId;
    }

    /** In tenths of a kg. */
    public double getWeight() {
        return weight;
    }

    /** In °C, Double.MAX_VALUE when the scale sent none. */
    public double getTemp() {
        return temp;
    }

    public int getAdc() {
        return adc;
    }
}
