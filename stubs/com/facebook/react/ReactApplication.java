// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
