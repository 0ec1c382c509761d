// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary;

import android.content.Context;

/** The SDK's entry point: keeps the application context it is started with. */
public class AiFitSDK {
    private static final AiFitSDK INSTANCE = new AiFitSDK();
    private Context context;

    public static AiFitSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
