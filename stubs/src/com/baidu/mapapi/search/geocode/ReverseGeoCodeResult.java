// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the places around a point, nearest first).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import java.util.List;

public class ReverseGeoCodeResult {
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) { this.poiList = poiList; }

    public List<PoiInfo> getPoiList() { return poiList; }
}
