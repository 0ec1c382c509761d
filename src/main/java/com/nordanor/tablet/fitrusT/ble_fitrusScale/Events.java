package com.nordanor.tablet.fitrusT.ble_fitrusScale;

//Event.
enum Events {
    /**
     * Each constant's name is the JS event name; the _bcScale suffix keeps these distinct from the
     * general BLE module's events.
     */
    scanning_bcScale,
    send_value,
    didBattery_bcScale,
    didBlueCare_bcScale,
    didDiscoverPeripheral_bcScale,
    didDiscoverServices_bcScale,
    didDiscoverCharacteristics_bcScale,
    didUpdateValueForCharacteristic_bcScale,
    didUpdateStatusForCharacteristic_bcScale,
    didConnect_bcScale,
    didDisconnect_bcScale,
    didFail_bcScale,
    didMeasure_bcScale,
    didUpdateState_bcScale,
    didWrite_bcScale,
    dispatch_bcScale,
    handlerunit
}
