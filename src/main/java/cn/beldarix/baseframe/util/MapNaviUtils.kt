/*
 * Builds a driving-route deep link for one of two map apps and starts it with the intent bound to
 * that app's package, so no other app can take it. Both open methods leave out the start
 * parameters when slat is exactly 0.0. The map app then plans from its own current position.
 * installed() asks the package manager and turns any exception, such as an unknown package, into
 * false. startActivity throws when the target app is absent, so callers check the matching
 * isXxxInstalled first.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.beldarix.baseframe.base.App

// Hands a route to the Baidu or Amap app when installed; a zero start means "from here".
object MapNaviUtils {
    private const val BAIDU = "com.baidu.BaiduMap"
    private const val GAODE = "com.autonavi.minimap"

    fun isBaiduMapInstalled() = installed(BAIDU)

    fun isGdMapInstalled() = installed(GAODE)

    private fun installed(pkg: String) = try {
        App.instance().packageManager.getPackageInfo(pkg, 0) != null
    } catch (e: Exception) {
        false
    }

    fun openBaiDuNavi(context: Context, slat: Number, slon: Number, sname: String?, dlat: Double, dlon: Double, dname: String?) {
        // Only slat decides: a latitude of 0.0 drops the whole origin, whatever slon is. A null
        // name is sent as an empty name.
        val origin = if (slat.toDouble() == 0.0) "" else "origin=latlng:$slat,$slon|name:${sname ?: ""}&"
        context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/direction?${origin}destination=latlng:$dlat,$dlon|name:${dname ?: ""}&mode=driving")).setPackage(BAIDU))
    }

    fun openGaoDeNavi(context: Context, slat: Number, slon: Number, sname: String?, dlat: Double, dlon: Double, dname: String?) {
        val origin = if (slat.toDouble() == 0.0) "" else "slat=$slat&slon=$slon&sname=${sname ?: ""}&"
        context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("amapuri://route/plan/?${origin}dlat=$dlat&dlon=$dlon&dname=${dname ?: ""}&dev=0&t=0")).setPackage(GAODE))
    }
}
