/*
 * Declares three state constants; no values or behavior are attached.
 */
package com.nordanor.tablet.fitrusT.modules;

enum BleState {
    on, unable, off
}
