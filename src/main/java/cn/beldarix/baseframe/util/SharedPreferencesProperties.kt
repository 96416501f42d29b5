/*
 * The SharedPreferences helpers of ExtendUtil.kt as properties (sp.name = ..., sp.latitude), over the same keys.
 */
package cn.beldarix.baseframe.util

import android.content.SharedPreferences

/**
 * Each property is a two-way alias: a read calls the get extension and an assignment calls the set
 * extension. So sp.appNo = x and setAppNo(sp, x) have the same effect. The property keeps no value
 * of its own, and every read calls the getter again.
 */
var SharedPreferences.appNo: String
    get() = getAppNo()
    set(value) = setAppNo(value)

var SharedPreferences.autoAgreeFriend: Int
    get() = getAutoAgreeFriend()
    set(value) = setAutoAgreeFriend(value)

var SharedPreferences.balance: Double
    get() = getBalance()
    set(value) = setBalance(value)

var SharedPreferences.bgUrl: String
    get() = getBgUrl()
    set(value) = setBgUrl(value)

/**
 * city, latitude and longitude write through setter extensions that the plain-call file does not
 * wrap, so these properties are the plain way to set them.
 */
var SharedPreferences.city: String
    get() = getCity()
    set(value) = setCity(value)

var SharedPreferences.latitude: Double
    get() = getLatitude()
    set(value) = setLatitude(value)

var SharedPreferences.longitude: Double
    get() = getLongitude()
    set(value) = setLongitude(value)

var SharedPreferences.name: String
    get() = getName()
    set(value) = setName(value)

var SharedPreferences.url: String
    get() = getUrl()
    set(value) = setUrl(value)

var SharedPreferences.vipStatus: Int
    get() = getVipStatus()
    set(value) = setVipStatus(value)
