// Stand-in for the Baidu location SDK (a device service, not rebuilt; no registry serves it): receives locations.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
