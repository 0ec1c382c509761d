// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  /** A JS array from a Java list; nested lists and maps become arrays and maps too. */
  public static WritableNativeArray makeNativeArray(List objects) {
    WritableNativeArray array = new WritableNativeArray();
    for (Object value : objects) {
      array.pushDynamic(makeNative(value));
    }
    return array;
  }

  /** A JS object from a Java map; nested lists and maps become arrays and maps too. */
  public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
    WritableNativeMap map = new WritableNativeMap();
    for (Map.Entry<String, Object> entry : objects.entrySet()) {
      map.putDynamic(entry.getKey(), makeNative(entry.getValue()));
    }
    return map;
  }

  private static Object makeNative(Object value) {
    if (value instanceof List) return makeNativeArray((List) value);
    if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
    return value instanceof Number ? ((Number) value).doubleValue() : value;
  }
}
