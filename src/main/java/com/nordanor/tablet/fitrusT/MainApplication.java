/*
 * Hosts React Native and holds its one ReactNativeHost. That host's package list decides which
 * native modules and view managers JS can reach. The test helpers read the running React context
 * through getReactNativeHost.
 */
package com.nordanor.tablet.fitrusT;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.nordanor.tablet.fitrusT.ble_fitrusScale.BleFitrusScaleEventsPackage;
import com.nordanor.tablet.fitrusT.modules.BleEventsPackage;
import com.nordanor.tablet.fitrusT.modules.device.DevicePackage;
import com.nordanor.tablet.fitrusT.modules.picker.AndroidNumberPickerPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application React Native is hosted in; its packages are the native modules and views that
 * JavaScript can use.
 */
public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // These four packages supply the modules the tests look up by name (BleEvents,
      // BleFitrusScaleEvents, Device) and the AndroidNumberPicker view manager.
      return Arrays.<ReactPackage>asList(
          new BleEventsPackage(),
          new BleFitrusScaleEventsPackage(),
          new DevicePackage(),
          new AndroidNumberPickerPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    // The same host instance is returned on every call, so every caller sees one React instance
    // manager.
    return mReactNativeHost;
  }
}
