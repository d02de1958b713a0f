// Stand-in for the Baidu location SDK's LocationClientOption (not served by Maven Central), with
// the shortened setter names the code calls.
package com.baidu.location;

/**
 * How to locate: mode, coordinate type and whether the address is wanted.
 */
public class LocationClientOption {

    /** Location modes. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    private String coorType = "";

    private boolean openGps;

    private boolean needAddress;

    private boolean flagD;

    private boolean flagE;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Sets the coordinate type. */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /** Sets whether the GPS may be used. */
    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    /** Sets whether the address of the place is wanted. */
    public void b(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** A further switch the code sets; kept, not used by this stand-in. */
    public void d(boolean flag) {
        this.flagD = flag;
    }

    /** A further switch the code sets; kept, not used by this stand-in. */
    public void e(boolean flag) {
        this.flagE = flag;
    }

    boolean isOpenGps() {
        return openGps;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
