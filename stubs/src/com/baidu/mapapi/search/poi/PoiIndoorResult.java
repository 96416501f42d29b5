// Stand-in for the Baidu search SDK's PoiIndoorResult (never produced here: only POI list searches are answered).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
