/*
 * Gives React Native the AndroidNumberPicker view manager and no native modules. FitrusExample
 * creates its view through UIManager.createView.
 */
package com.nordanor.tablet.fitrusT.modules.picker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the AndroidNumberPicker view manager with React Native; it has no native modules.
 */
public class AndroidNumberPickerPackage implements ReactPackage {

    public AndroidNumberPickerPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Empty, because the package only supplies a view.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager is created on each call to this method.
        return Arrays.<ViewManager>asList(new AndroidNumberPickerManager());
    }
}
