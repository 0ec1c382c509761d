/*
 * Gives React Native one Device module built on the application's React context, and no view
 * managers.
 */
package com.nordanor.tablet.fitrusT.modules.device;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers Device with React Native; it has no view managers.
 */
public class DevicePackage implements ReactPackage {

    public DevicePackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new Device is created on each call and receives the context it was given.
        return Arrays.<NativeModule>asList(new Device(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, so this package adds no native views.
        return Collections.emptyList();
    }
}
