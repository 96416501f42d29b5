/*
 * Logs the position of a tapped map marker under the "mapview" tag, but only for markers whose
 * extra info holds a "type" key.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.util.LogUtil

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker

object SearchAddressActivityAddMarkerClosure3 : BaiduMap.OnMarkerClickListener {
    override fun onMarkerClick(src: Marker?): Boolean {
        src?.let {
            it.extraInfo?.let {
                if (it.containsKey("type")) {
                    LogUtil.show("===lat${src.position.latitude}===lng${src.position.longitude}=======", "mapview")
                }
            }
        }
        // Every tap counts as handled, even with a null marker or missing key.
        return true
    }
}
