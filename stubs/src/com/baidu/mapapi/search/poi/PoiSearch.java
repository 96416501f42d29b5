// Stand-in for the Baidu search SDK's PoiSearch: answers from the shipped places file, on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) { this.listener = listener; }

    public boolean searchInCity(PoiCitySearchOption o) {
        return answer(Places.find(o.city, o.keyword, null, 0), o.pageNum, o.pageCapacity);
    }

    public boolean searchNearby(PoiNearbySearchOption o) {
        return o.location != null && answer(Places.find(null, o.keyword, o.location, o.radius), o.pageNum, o.pageCapacity);
    }

    private boolean answer(List<PoiInfo> all, int page, int size) {
        int from = Math.min(page * size, all.size());
        PoiResult r = new PoiResult(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetPoiResult(r);
        });
        return true;
    }

    public void destroy() { listener = null; }
}
