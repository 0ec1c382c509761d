/*
 * Builds each picker label by putting the prefix before the number and the unit after it, so
 * prefix "" and unit " cm" turn 170 into "170 cm".
 */
package com.nordanor.tablet.fitrusT.modules.picker;

import android.widget.NumberPicker;

class AndroidNumberPickerFormatter implements NumberPicker.Formatter {

  private String unit;
  private String unitPre;

  public AndroidNumberPickerFormatter(String unit, String unitPre) {
    this.unit = unit;
    this.unitPre = unitPre;
  }

  @Override
  public String format(int value) {
    return unitPre + value + unit;
  }
}
