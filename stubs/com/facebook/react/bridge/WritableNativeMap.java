// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/** A JS object, as a plain Java map that keeps its keys in order; JS numbers are doubles. */
public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> mValues = new LinkedHashMap<>();

  @Override public boolean hasKey(String name) { return mValues.containsKey(name); }

  @Override public boolean isNull(String name) { return mValues.get(name) == null; }

  @Override public ReadableArray getArray(String name) { return (ReadableArray) mValues.get(name); }

  @Override public ReadableMap getMap(String name) { return (ReadableMap) mValues.get(name); }

  @Override public int getInt(String name) { return ((Number) mValues.get(name)).intValue(); }

  @Override public String getString(String name) { return (String) mValues.get(name); }

  @Override public void putInt(String key, int value) { mValues.put(key, value); }

  @Override public void putString(String key, String value) { mValues.put(key, value); }

  @Override public void putArray(String key, ReadableArray value) { mValues.put(key, value); }

  void putDynamic(String key, Object value) { mValues.put(key, value); }

  @Override public String toString() { return mValues.toString(); }
}
