/*
 * Registers BleFitrusScaleEvents as this package's single native module, with no view managers, so
 * JavaScript can reach it under the name "BleFitrusScaleEvents".
 */
package com.nordanor.tablet.fitrusT.ble_fitrusScale;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BleFitrusScaleEventsPackage implements ReactPackage {

    public BleFitrusScaleEventsPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Creates a new module bound to the given context each time React Native asks for the
        // modules.
        return Arrays.<NativeModule>asList(new BleFitrusScaleEvents(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
