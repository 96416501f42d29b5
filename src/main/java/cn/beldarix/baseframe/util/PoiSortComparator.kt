/*
 * Order comes from each PoiInfo's distance, compared in ascending order; equal distances keep
 * their input order under a stable sort.
 */
package cn.beldarix.baseframe.util

import com.baidu.mapapi.search.core.PoiInfo

// Nearest place first.
class PoiSortComparator : Comparator<PoiInfo> {
    override fun compare(o1: PoiInfo, o2: PoiInfo) = o1.distance.compareTo(o2.distance)
}
