// Stand-in for the Baidu location SDK (a device service, not rebuilt; no registry serves it): one location fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final int locType;

    BDLocation(double latitude, double longitude, String city, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** null unless the option asked for the address */
    public String getCity() {
        return city;
    }

    public int getLocType() {
        return locType;
    }
}
