// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JS module "UIManager": makes native views by their manager's name and a tag. */
public class UIManagerModule extends ReactContextBaseJavaModule {
  private final List<ViewManager> mViewManagers;
  private final EventDispatcher mEventDispatcher;
  private final SparseArray<View> mViews = new SparseArray<>();

  public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
    super(reactContext);
    mViewManagers = viewManagers;
    mEventDispatcher = new EventDispatcher(reactContext);
  }

  @Override
  public String getName() {
    return "UIManager";
  }

  /** The view managers JS can use, by name. */
  public Map<String, Object> getConstants() {
    Map<String, Object> constants = new LinkedHashMap<>();
    for (ViewManager manager : mViewManagers) constants.put(manager.getName(), manager.getClass().getName());
    return constants;
  }

  public EventDispatcher getEventDispatcher() {
    return mEventDispatcher;
  }

  @ReactMethod
  public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
    for (ViewManager manager : mViewManagers) {
      if (manager.getName().equals(className)) {
        ThemedReactContext context = new ThemedReactContext(getReactApplicationContext(), getCurrentActivity());
        mViews.put(tag, manager.createView(tag, context, props));
        return;
      }
    }
    throw new IllegalArgumentException("No ViewManager found for class " + className);
  }

  public View resolveView(int tag) {
    return mViews.get(tag);
  }
}
