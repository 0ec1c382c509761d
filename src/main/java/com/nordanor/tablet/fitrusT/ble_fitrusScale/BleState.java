/*
 * JavaScript receives the names of these constants as Bluetooth state strings.
 */
package com.nordanor.tablet.fitrusT.ble_fitrusScale;

//Bluetooth state.
enum BleState {
    on,
    unable,
    off,
    notFound
}
