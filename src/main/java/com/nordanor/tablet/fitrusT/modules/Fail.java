/*
 * Failure kinds whose toString() is sent as the didFail payload.
 */
package com.nordanor.tablet.fitrusT.modules;

enum Fail {
    fail, readFail,writeFail,setNotifyFail,writeDescriptorFail
}
