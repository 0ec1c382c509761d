/*
 * Event names that BlePeripheral and BleScanner pass to bleEvents.send with their payloads.
 */
package com.nordanor.tablet.fitrusT.modules;

enum  Events {
    scanning,
    didDiscoverPeripheral,
    didDiscoverServices,
    didDiscoverCharacteristics,
    didUpdateValueForCharacteristic,
    didConnect,
    didDisconnect,
    didFail,
    didUpdateState,
    didWrite,
}
