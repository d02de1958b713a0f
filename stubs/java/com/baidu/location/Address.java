// Stand-in for the Baidu location SDK's Address (not served by Maven Central), with the shortened
// field names the code reads. A part that is not known is an empty string, never null.
package com.baidu.location;

/**
 * Postal address of a located place.
 */
public class Address {

    /** Province. */
    public final String c;

    /** City. */
    public final String d;

    /** District. */
    public final String f;

    public Address(String province, String city, String district) {
        this.c = province == null ? "" : province;
        this.d = city == null ? "" : city;
        this.f = district == null ? "" : district;
    }
}
