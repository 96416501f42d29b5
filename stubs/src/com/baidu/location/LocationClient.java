// Stand-in for the Baidu location SDK's LocationClient: answers on the main looper with the place given by system properties app.lat, app.lng, app.city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            if (option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) { listeners.remove(listener); }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void start() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    public int requestLocation() {
        if (!started) return 1;
        main.post(this::deliver);
        return 0;
    }

    private void deliver() {
        double lat = Double.parseDouble(System.getProperty("app.lat", "30.2741"));
        double lng = Double.parseDouble(System.getProperty("app.lng", "120.1551"));
        // The address and description come from the nearest place in the shipped list, however far
        // away it is, not from a real geocode.
        List<PoiInfo> near = Places.find(null, null, new LatLng(lat, lng), Integer.MAX_VALUE);
        PoiInfo p = near.get(0);
        // When app.city is set, it replaces the nearest place's city, so the address can name a
        // city the coordinates are not in.
        Address address = option.needAddress ? new Address(p.province, System.getProperty("app.city", p.city), p.area, p.address) : null;
        BDLocation location = new BDLocation(lat, lng, address, option.needDescribe ? "在" + p.name + "附近" : null);
        for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
    }
}
