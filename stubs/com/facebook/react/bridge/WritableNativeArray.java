// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A JS array, as a plain Java list; JS numbers are doubles. */
public class WritableNativeArray implements WritableArray {
  private final List<Object> mValues = new ArrayList<>();

  @Override public int size() { return mValues.size(); }

  @Override public int getInt(int index) { return ((Number) mValues.get(index)).intValue(); }

  @Override public void pushInt(int value) { mValues.add(value); }

  @Override public void pushString(String value) { mValues.add(value); }

  @Override public void pushMap(ReadableMap map) { mValues.add(map); }

  void pushDynamic(Object value) { mValues.add(value); }

  @Override public String toString() { return mValues.toString(); }
}
