/*
 * Registers a native number picker view for React under the name AndroidNumberPicker. The config
 * prop sets the picker's range, starting value, hidden text field and label formatter. The emitter
 * hook sends a change event carrying the current value each time the selection changes.
 */
package com.nordanor.tablet.fitrusT.modules.picker;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Field;

public class AndroidNumberPickerManager extends SimpleViewManager<AndroidNumberPicker> {

  public static final String TAG = "RNPicker";

  @Override
  public String getName() {
    return "AndroidNumberPicker";
  }

  @Override
  public AndroidNumberPicker createViewInstance(ThemedReactContext reactContext) {
    return new AndroidNumberPicker(reactContext);
  }

  /**
   * @param config list est le tableau des valeurs avec le 1e element la valeur min et le dernier la
   *     valeur max, value la valeur par défaut (0 si pas renseignée), si hors limites la valeur min
   *     est prise en compte, unit, unitPre
   */
  @ReactProp(name = "config")
  public void setConfig(final AndroidNumberPicker picker, ReadableMap config) {
    Log.d(TAG, "setConfig " + config);
    // Without a list, the whole config is ignored, so a value or units given alone change nothing.
    if (config.hasKey("list") && !config.isNull("list")) {
      ReadableArray values = config.getArray("list");
      // Only the first and last list entries are read, and entries between them do not limit which
      // numbers the picker offers.
      int min = values.getInt(0);
      int max = values.getInt(values.size() - 1);
      picker.setMinValue(min);
      picker.setMaxValue(max);
      int value = 0;
      if (config.hasKey("value") && !config.isNull("value")) {
        value = config.getInt("value");
      }
      // The range is set first so that the value is checked against it, and out-of-range values
      // fall back to min: list [30, ..., 200] with no value gives 0 and shows 30.
      picker.setValue(value < min || value > max ? min : value);
      Log.d(TAG, "value: " + value);
      // Hide the picker's internal text field
      try {
        // mInputText is a private NumberPicker field reached by reflection; if the lookup fails,
        // the stack trace is printed and setup continues.
        Field f = NumberPicker.class.getDeclaredField("mInputText");
        f.setAccessible(true);
        EditText inputText = (EditText) f.get(picker);
        inputText.setVisibility(View.INVISIBLE);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (config.hasKey("unit") || config.hasKey("unitPre")) {
        Log.d(TAG, "unit not null");
        // A missing key becomes an empty string, so giving only unit still produces a valid label.
        String unit = "";
        if (config.hasKey("unit")) unit = config.getString("unit");
        String unitPre = "";
        if (config.hasKey("unitPre")) unitPre = config.getString("unitPre");
        picker.setFormatter(new AndroidNumberPickerFormatter(unit, unitPre));
      }
    }
  }

  @Override
  protected void addEventEmitters(
      final ThemedReactContext reactContext, final AndroidNumberPicker picker) {
    picker.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {

          @Override
          public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
            // Dispatches through the UI manager's event dispatcher, using the picker's id as the
            // view tag and reading the value back from the picker rather than from newValue.
            Log.d(TAG, "onValueChange " + newValue);
            ((ReactContext) picker.getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher()
                .dispatchEvent(new AndroidNumberPickerEvent(picker.getId(), picker.getValue()));
          }
        });
  }
}
