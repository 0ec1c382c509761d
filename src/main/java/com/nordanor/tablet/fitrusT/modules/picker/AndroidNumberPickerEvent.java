/*
 * Carries a number picker's newly selected value from native code to JavaScript, tagged with the
 * view id of the picker that changed.
 */
package com.nordanor.tablet.fitrusT.modules.picker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class AndroidNumberPickerEvent extends Event<AndroidNumberPickerEvent> {

  private final int value;

  public AndroidNumberPickerEvent(int viewId, int value) {
    super(viewId);
    this.value = value;
  }

  @Override
  public String getEventName() {
    return "topChange";
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    WritableMap event = Arguments.createMap();
    // JavaScript receives the selection as the value field of the event payload.
    event.putInt("value", this.value);
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
  }
}
