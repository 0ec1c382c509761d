package com.nordanor.tablet.fitrusT.ble_fitrusScale;

/**
 * A plain enum of two constants; toString returns each declared name.
 */
enum Dispath {
    invalidUUID,
    noPeripheral;
}
