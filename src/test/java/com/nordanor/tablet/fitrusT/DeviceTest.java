/*
 * Checks that each Device query answers through the promise JS passes in, for two locale and time
 * zone pairs. ask sets the locale qualifiers and the JVM default time zone, then asks all six
 * questions in a fixed order. The test restores the default zone afterwards.
 */
package com.nordanor.tablet.fitrusT;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.nordanor.tablet.fitrusT.example.JavaScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Device module answers each call through the promise JS hands in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
  /**
   * Saved when the test is created, because TimeZone.setDefault changes the zone for the whole JVM
   * and would otherwise carry into later tests.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  private List<Object> ask(String locale, String timeZone) throws Throwable {
    RuntimeEnvironment.setQualifiers(locale);
    TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
    JavaScript js = new JavaScript();
    List<Object> answers = new ArrayList<>();
    // The answers arrive in call order, since each call settles before the next one.
    Promise promise = answers::add;
    for (String method : new String[] {"getCountryCode", "getDevice", "getOsVersion", "getVersion", "getTimeZone", "getTimeZoneName"}) {
      js.call("Device", method, promise);
    }
    return answers;
  }

  @Test
  public void answersCountryDeviceVersionsAndZone() throws Throwable {
    // Starting the activity creates the React context that each new JavaScript in ask reads.
    Robolectric.buildActivity(MainActivity.class).setup();
    // 35 and "1.16.0" are fixed expected values, so they must change together with what the module
    // reports for this run.
    assertEquals(Arrays.asList("KR", Build.MODEL, 35, "1.16.0", 9, "Asia/Seoul"), ask("ko-rKR", "Asia/Seoul"));
    // St_Johns has an offset that is not a whole number of hours, and the expected answer is the
    // whole number -3.
    assertEquals(Arrays.asList("CA", Build.MODEL, 35, "1.16.0", -3, "America/St_Johns"), ask("fr-rCA", "America/St_Johns"));
  }
}
