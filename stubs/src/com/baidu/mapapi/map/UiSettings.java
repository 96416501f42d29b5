// Stand-in for the Baidu map SDK's UiSettings (gesture switches, kept).
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean scroll = true, zoom = true, rotate = true;

    /**
     * This is ignored here, while in the Baidu SDK it shows or hides the compass.
     */
    public void setCompassEnabled(boolean enabled) {
    }

    public boolean isScrollGesturesEnabled() { return scroll; }

    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }

    public boolean isZoomGesturesEnabled() { return zoom; }

    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }

    public boolean isRotateGesturesEnabled() { return rotate; }

    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }

    public void setAllGesturesEnabled(boolean enabled) { scroll = zoom = rotate = enabled; }
}
