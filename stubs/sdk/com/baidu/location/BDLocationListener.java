// Stand-in for Baidu location's BDLocationListener (device): LocationClient hands it each position.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
