// Stand-in for the Baidu map SDK's BaiduMap: keeps the markers and map status the code sets; no map engine draws them.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapTouchListener { void onTouch(MotionEvent event); }

    public interface OnMapLoadedCallback { void onMapLoaded(); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled, loaded;
    private OnMapLoadedCallback loadedCallback;
    OnMapTouchListener touchListener;

    public int getMapType() { return mapType; }

    public void setMapType(int mapType) { this.mapType = mapType; }

    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    public void showMapPoi(boolean show) {
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public MapStatus getMapStatus() { return mapStatus; }

    public void setMapStatus(MapStatusUpdate update) { mapStatus = update.applyTo(mapStatus); }

    public Marker addOverlay(MarkerOptions options) {
        Marker m = new Marker(options);
        markers.add(m);
        return m;
    }

    public void clear() { markers.clear(); }

    public void setOnMapTouchListener(OnMapTouchListener listener) { touchListener = listener; }

    /** No gestures or taps reach this map, so status changes and marker clicks never fire. */
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /** The map counts as loaded once, on the main looper, after the first callback is set. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loadedCallback == null && !loaded) new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            loadedCallback.onMapLoaded();
        });
        loadedCallback = callback;
    }
}
