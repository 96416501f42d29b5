/*
 * Only logs the received string under the "map" tag; null appears as "null".
 */
package cn.beldarix.loveapp.base

import cn.beldarix.baseframe.util.LogUtil

import com.tencent.smtt.sdk.ValueCallback

/**
 * 返回关系
 */
class FamilyValueCallback: ValueCallback<String> {
    override fun onReceiveValue(callback: String?) {
        LogUtil.show("===getFamilyInfoFromAndroid===callback====${callback}" , "map")
    }
}
