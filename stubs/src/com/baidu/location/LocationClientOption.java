// Stand-in for the Baidu location SDK (a device service, not rebuilt; no registry serves it): what a location fix
// holds: the address (city) or not, a GPS fix or a network one.
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;
    boolean openGps;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
