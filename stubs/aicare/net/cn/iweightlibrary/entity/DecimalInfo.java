// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.entity;

/** How many decimals the scale shows in each unit, and its graduations. */
public class DecimalInfo {
    private final int sourceDecimal, kgDecimal, lbDecimal, stDecimal, kgGraduation, lbGraduation;

    public DecimalInfo(int sourceDecimal, int kgDecimal, int lbDecimal, int stDecimal, int kgGraduation, int lbGraduation) {
        this.sourceDecimal = sourceDecimal;
        this.kgDecimal = kgDecimal;
        this.lbDecimal = lbDecimal;
        this.stDecimal = stDecimal;
        this.kgGraduation = kgGraduation;
        this.lbGraduation = lbGraduation;
    }

    @Override
    public String toString() {
        return "DecimalInfo{" + sourceDecimal + "," + kgDecimal + "," + lbDecimal + "," + stDecimal + "," + kgGraduation + "," + lbGraduation + "}";
    }
}
