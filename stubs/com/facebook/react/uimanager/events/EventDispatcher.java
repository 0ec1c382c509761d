// Stand-in for React Native (com.facebook.react), whose bridge is native code that cannot load on
// the JVM: same names and signatures, only the members this project calls, doing the host's part plainly.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

/** Sends view events to the JS side. */
public class EventDispatcher {
  private final ReactContext mReactContext;

  public EventDispatcher(ReactContext reactContext) {
    mReactContext = reactContext;
  }

  public void dispatchEvent(Event event) {
    event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
  }
}
