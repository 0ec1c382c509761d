// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react.bridge;

/** A JS promise handed to a native method; the caller (JS) makes it. */
public interface Promise {
  void resolve(Object value);
}
