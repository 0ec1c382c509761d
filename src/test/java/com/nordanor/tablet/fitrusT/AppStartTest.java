package com.nordanor.tablet.fitrusT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.microsoft.appcenter.AppCenter;
import com.nordanor.tablet.fitrusT.example.JavaScript;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void startKeepsScreenOnStartsAppCenterAndHostsModules() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    assertTrue(AppCenter.isConfigured());
    JavaScript js = new JavaScript();
    assertEquals("runApplication", js.take().get(0).get(0));
    for (String module : Arrays.asList("BleEvents", "BleFitrusScaleEvents", "Device", "UIManager")) {
      assertNotNull(module, js.context.getNativeModule(module));
    }
  }
}
