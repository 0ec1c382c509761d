package com.nordanor.tablet.fitrusT.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the app's JavaScript side, which is not part of this project: it calls native modules'
 * {@code @ReactMethod}s by module name and method name, as the bridge does, and reads what the
 * native side sent to JS.
 */
public final class JavaScript {
  public final ReactContext context;
  private int taken;

  /** The JS side of the running app's React context. */
  public JavaScript() {
    context = ((ReactApplication) RuntimeEnvironment.getApplication())
        .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
  }

  /** Calls module.method(args): lists and maps become JS arrays and objects, numbers JS numbers. */
  public void call(String module, String method, Object... args) throws Throwable {
    NativeModule nativeModule = context.getNativeModule(module);
    for (Method m : nativeModule.getClass().getMethods()) {
      if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
        Class<?>[] types = m.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) values[i] = toJava(args[i], types[i]);
        m.setAccessible(true);
        try {
          m.invoke(nativeModule, values);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
        settle();
        return;
      }
    }
    throw new NoSuchMethodException(module + "." + method);
  }

  /**
   * Waits until the work the call handed to other threads' loopers (Play services' own thread) is
   * done, then runs what they posted back to the main thread.
   */
  private static void settle() {
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Object toJava(Object value, Class<?> type) {
    if (value instanceof List) return Arguments.makeNativeArray((List) value);
    if (value instanceof Map) return Arguments.makeNativeMap((Map<String, Object>) value);
    if (type == int.class) return ((Number) value).intValue();
    return value;
  }

  /** The data of each event of this name emitted to JS so far, after the main thread's pending work. */
  public List<Object> events(String name) {
    shadowOf(Looper.getMainLooper()).idle();
    List<Object> data = new ArrayList<>();
    for (List<Object> call : context.jsCalls) {
      if (call.get(0).equals("emit") && call.get(1).equals(name)) data.add(call.get(2));
    }
    return data;
  }

  /** The calls JS received since the last take, after the main thread's pending work. */
  public List<List<Object>> take() {
    shadowOf(Looper.getMainLooper()).idle();
    List<List<Object>> calls = new ArrayList<>(context.jsCalls.subList(taken, context.jsCalls.size()));
    taken += calls.size();
    return calls;
  }
}
