// Stand-in for the Baidu location SDK's BDLocationListener (not served by Maven Central).
package com.baidu.location;

/**
 * Receives location results.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** Told of the device's hotspot connection; this stand-in has none to report. */
    void onConnectHotSpotMessage(String message, int type);
}
