// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;

/** Makes and updates one kind of native view, by the name JS gives it. */
public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  protected void addEventEmitters(ThemedReactContext reactContext, T view) {
  }

  public T createView(int reactTag, ThemedReactContext reactContext, ReadableMap props) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    addEventEmitters(reactContext, view);
    updateProperties(view, props);
    return view;
  }

  /** Hands each prop to the setter whose @ReactProp has its name (this project's props are maps). */
  public void updateProperties(T viewToUpdate, ReadableMap props) {
    for (Method setter : getClass().getMethods()) {
      ReactProp prop = setter.getAnnotation(ReactProp.class);
      if (prop != null && props.hasKey(prop.name())) {
        try {
          setter.invoke(this, viewToUpdate, props.getMap(prop.name()));
        } catch (ReflectiveOperationException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }
}
