// Stand-in for Baidu location's LocationClient (device): once started, each requestLocation() delivers the position set in
// the system property "location" as "longitude,latitude" (e.g. "121.32,31.30") to the registered listeners on the main
// looper; when the property is unset there is no fix and nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void requestLocation() {
        String position = System.getProperty("location");
        if (!started || position == null) {
            return;
        }
        String[] lngLat = position.split(",");
        final BDLocation location = new BDLocation(Double.parseDouble(lngLat[0].trim()), Double.parseDouble(lngLat[1].trim()));
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final BDLocationListener listener : listeners) {
            mainHandler.post(() -> listener.onReceiveLocation(location));
        }
    }
}
