// Stand-in for the Aicare weight SDK (aicare.net.cn.iweightlibrary), which no registry serves: written
// from its callers in BleFitrusScaleActivity, only the members they use; layouts in utils/AicareBleConfig.
package aicare.net.cn.iweightlibrary.utils;

import android.util.Log;

/** The SDK's log. */
public class L {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
