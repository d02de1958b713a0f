// Stand-in for the Baidu location SDK's BDLocation (not served by Maven Central).
package com.baidu.location;

/**
 * One location result: where the device is and, when asked for, its address.
 */
public class BDLocation {

    private final double latitude;

    private final double longitude;

    private final Address address;

    public BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address; its parts are empty when the place could not be named. */
    public Address getAddress() {
        return address;
    }
}
