/*
 * Checks a cold start of MainActivity. The window keeps the screen on, App Center starts with the
 * secret from the bundled config asset and has Analytics and Crashes on, and React runs the app
 * and exposes the expected modules.
 */
package com.nordanor.tablet.fitrusT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.nordanor.tablet.fitrusT.example.JavaScript;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Android starts MainApplication, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void startKeepsScreenOnStartsAppCenterAndHostsModules() throws Exception {
    // App Center keeps one instance per JVM: start from none, as a new process does
    Method unset = AppCenter.class.getDeclaredMethod("unsetInstance");
    unset.setAccessible(true);
    // This clears the App Center instance left by an earlier test in the same JVM, so the start
    // below takes the first-start path.
    unset.invoke(null);

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    // FLAG_KEEP_SCREEN_ON must be set among the window flags.
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    String asset = new String(activity.getAssets().open("appcenter-config.json").readAllBytes(), StandardCharsets.UTF_8);
    Field secret = AppCenter.class.getDeclaredField("mAppSecret");
    secret.setAccessible(true);
    // The app_secret in assets/appcenter-config.json has to equal the secret App Center was
    // started with. The test reads App Center's private field to compare them.
    assertEquals(new JSONObject(asset).getString("app_secret"), secret.get(AppCenter.getInstance()));
    // Both isEnabled calls return futures, so get() waits for their answers.
    assertTrue(Analytics.isEnabled().get() && Crashes.isEnabled().get());

    JavaScript js = new JavaScript();
    // The first call JS receives must be runApplication for the app key "fitrusBS".
    assertEquals(Arrays.asList("runApplication", "fitrusBS"), js.take().get(0).subList(0, 2));
    for (String module : Arrays.asList("BleEvents", "BleFitrusScaleEvents", "Device", "UIManager")) {
      // The module name is the assertion message, so a failure names the module that is missing.
      assertNotNull(module, js.context.getNativeModule(module));
    }
  }
}
