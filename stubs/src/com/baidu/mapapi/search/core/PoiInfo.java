// Stand-in for the Baidu search SDK's PoiInfo (one place).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name, address, province, city, area;
    public LatLng location;
    public int distance;
}
