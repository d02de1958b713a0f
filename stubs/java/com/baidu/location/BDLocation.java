// Stand-in for the Baidu location SDK's BDLocation (not served by Maven Central).
package com.baidu.location;

/**
 * One location result: the address of where the device is, when asked for.
 */
public class BDLocation {

    private final Address address;

    public BDLocation(Address address) {
        this.address = address;
    }

    /** The address; its parts are empty when the place could not be named. */
    public Address getAddress() {
        return address;
    }
}
