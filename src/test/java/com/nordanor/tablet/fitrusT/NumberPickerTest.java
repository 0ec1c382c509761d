/*
 * Checks the AndroidNumberPicker view that JS creates through the UIManager from a config map
 * holding a list, a value and an optional unit. Each test boots MainActivity under Robolectric and
 * creates views by tag. It then reads the range and value from the resolved NumberPicker and the
 * neighbour labels from its accessibility nodes. A value change fired on the picker's own listener
 * must come back to JS as a topChange event.
 */
package com.nordanor.tablet.fitrusT;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.NumberPicker;

import com.facebook.react.uimanager.UIManagerModule;
import com.nordanor.tablet.fitrusT.example.JavaScript;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AndroidNumberPicker view, made and configured as JS does through the UIManager. */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {
  /**
   * Sorted from 10 to 20, so the tests expect a range of 10 to 20 and 10 as the fallback value.
   */
  private static final List<Integer> LIST = Arrays.asList(10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20);
  private JavaScript js;

  @Before
  public void startApp() {
    Robolectric.buildActivity(MainActivity.class).setup();
    js = new JavaScript();
  }

  /**
   * Tags must differ within one test, since each call creates a view under its tag in root 1 and
   * then resolves it by that same tag.
   */
  private NumberPicker create(int tag, Map<String, Object> config) throws Throwable {
    Map<String, Object> props = new HashMap<>();
    props.put("config", config);
    js.call("UIManager", "createView", tag, "AndroidNumberPicker", 1, props);
    return (NumberPicker) js.context.getNativeModule(UIManagerModule.class).resolveView(tag);
  }

  /**
   * A null unit leaves the key out, while a null value is still put under "value".
   */
  private static Map<String, Object> config(Object value, String unit) {
    Map<String, Object> config = new HashMap<>();
    config.put("list", LIST);
    config.put("value", value);
    if (unit != null) config.put("unit", unit);
    return config;
  }

  /** The wheel's values above and below the chosen one, as the picker shows them (its accessibility). */
  private static List<CharSequence> wheel(NumberPicker picker) {
    AccessibilityNodeProvider provider = picker.getAccessibilityNodeProvider();
    // Virtual view 3 is the decrement button and 1 the increment, so for value 15 this gives 14
    // and 16, with the unit appended when one is set.
    return Arrays.asList(provider.createAccessibilityNodeInfo(3).getText(), provider.createAccessibilityNodeInfo(1).getText());
  }

  @Test
  public void configSetsRangeValueAndUnitAndChangesReachJs() throws Throwable {
    NumberPicker picker = create(7, config(15, "kg"));
    assertEquals(Arrays.asList(10, 20, 15), Arrays.asList(picker.getMinValue(), picker.getMaxValue(), picker.getValue()));
    assertEquals(Arrays.asList("14kg", "16kg"), wheel(picker));

    // the user turns the wheel to 12
    picker.setValue(12);
    // NumberPicker.setValue notifies no listener, so the test calls the listener the view
    // registered, with old 15 and new 12, as a scroll would.
    shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 15, 12);
    assertEquals("[[receiveEvent, 7, topChange, {value=12}]]", js.take().subList(1, 2).toString());
  }

  @Test
  public void valueOutsideListFallsBackToMinAndNoUnitMeansNoFormatter() throws Throwable {
    NumberPicker outside = create(8, config(30, "kg"));
    NumberPicker missing = create(9, config(null, "kg"));
    NumberPicker plain = create(10, config(15, null));
    assertEquals(Arrays.asList(10, 10), Arrays.asList(outside.getValue(), missing.getValue()));
    assertEquals(Arrays.asList("14", "16"), wheel(plain));
  }
}
