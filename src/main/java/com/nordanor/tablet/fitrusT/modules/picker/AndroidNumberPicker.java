package com.nordanor.tablet.fitrusT.modules.picker;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * The native view behind the JS AndroidNumberPicker; AndroidNumberPickerManager configures it.
 */
public class AndroidNumberPicker extends NumberPicker {

  public AndroidNumberPicker(Context context) {
    super(context);
  }
}
