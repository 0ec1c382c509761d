// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.entity;

/** Body mass index and body fat rate (%) worked out from a measurement. */
public class BodyFatData {
    private final double bmi, bfr;

    public BodyFatData(double bmi, double bfr) {
        this.bmi = bmi;
        this.bfr = bfr;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "BodyFatData{bmi=%.1f, bfr=%.1f}", bmi, bfr);
    }
}
