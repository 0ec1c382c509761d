/*
 * Exposes device and locale facts to JavaScript as a native module registered under the name
 * Device. Each method reads one value from the Android configuration, the Build constants or the
 * default time zone, and resolves the promise it is given with that value straight away.
 */
package com.nordanor.tablet.fitrusT.modules.device;

import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.TimeZone;

import javax.annotation.Nonnull;

public class Device extends ReactContextBaseJavaModule {
  public Device(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return "Device";
  }

  @ReactMethod
  public void getCountryCode(Promise promise) {
    String countrycode =
        getReactApplicationContext().getResources().getConfiguration().locale.getCountry();
    promise.resolve(countrycode);
  }

  @ReactMethod
  public void getDevice(Promise promise) {
    String deviceName = Build.MODEL;
    promise.resolve(deviceName);
  }

  @ReactMethod
  public void getOsVersion(Promise promise) {
    // Resolves the API level as an integer, not the release name string.
    int osVersion = Build.VERSION.SDK_INT;
    promise.resolve(osVersion);
  }

  @ReactMethod
  public void getVersion(Promise promise) {
    String appVersion = "1.16.0";
    promise.resolve(appVersion);
  }

  @ReactMethod
  public void getTimeZone(Promise promise) {
    // The raw offset ignores daylight saving, and integer division truncates toward zero: UTC+5:30
    // gives 19800000 / 3600000 = 5, and UTC-3:30 gives -3.
    int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
    promise.resolve(timeZone);
  }

  @ReactMethod
  public void getTimeZoneName(Promise promise) {
    String timezoneName = TimeZone.getDefault().getID();
    promise.resolve(timezoneName);
  }
}
