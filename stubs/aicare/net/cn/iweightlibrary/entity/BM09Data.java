// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.entity;

/** A reading that a type-9 scale advertises. */
public class BM09Data {
    private final double weight;
    private final int did, bleVersion;

    public BM09Data(double weight, int did, int bleVersion) {
        this.weight = weight;
        this.did = did;
        this.bleVersion = bleVersion;
    }

    /** In tenths of a kg. */
    public double getWeight() {
        return weight;
    }

    public int getDid() {
        return did;
    }

    public int getBleVersion() {
        return bleVersion;
    }
}
