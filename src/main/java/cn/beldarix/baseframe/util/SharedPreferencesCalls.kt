/*
 * The SharedPreferences helpers of ExtendUtil.kt in the plain-call forms the callers use: sharedPreferences(ctx), getX(sp), setX(sp, v).
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Gets the preferences object through the context extension. Every getter and setter below takes
 * that object as sp and only calls the extension of the same name on it. Keys, defaults and how
 * writes are saved are therefore all defined by those extensions.
 */
fun sharedPreferences(context: Context): SharedPreferences = context.sharedPreferences()

fun setPhoneIMEI(sp: SharedPreferences, value: String) = sp.setPhoneIMEI(value)
fun getPhoneIMEI(sp: SharedPreferences): String = sp.getPhoneIMEI()
/**
 * The setter and getter names differ (setGroupIdMiandarao, getGroupMiandarao); each one calls the
 * extension bearing its own name.
 */
fun setGroupIdMiandarao(sp: SharedPreferences, value: String) = sp.setGroupIdMiandarao(value)
fun getGroupMiandarao(sp: SharedPreferences): String = sp.getGroupMiandarao()
/**
 * setFirstApp takes no value, so the extension decides what it stores; getFirstApp reads that flag
 * back as a Boolean.
 */
fun setFirstApp(sp: SharedPreferences) = sp.setFirstApp()
fun getFirstApp(sp: SharedPreferences): Boolean = sp.getFirstApp()
/**
 * Only a getter is offered here for this value, as for longitude, latitude, token, city and sex.
 */
fun getMessageNotify(sp: SharedPreferences): Boolean = sp.getMessageNotify()
fun setVipStatus(sp: SharedPreferences, value: Int) = sp.setVipStatus(value)
fun getVipStatus(sp: SharedPreferences): Int = sp.getVipStatus()
fun setAutoAgreeFriend(sp: SharedPreferences, value: Int) = sp.setAutoAgreeFriend(value)
fun getAutoAgreeFriend(sp: SharedPreferences): Int = sp.getAutoAgreeFriend()
/**
 * Keyboard height is kept as an Int in whatever unit the caller saved.
 */
fun setKeyBoardHeight(sp: SharedPreferences, value: Int) = sp.setKeyBoardHeight(value)
fun getKeyBoardHeight(sp: SharedPreferences): Int = sp.getKeyBoardHeight()
fun getLongitude(sp: SharedPreferences): Double = sp.getLongitude()
fun setBalance(sp: SharedPreferences, value: Double) = sp.setBalance(value)
fun getBalance(sp: SharedPreferences): Double = sp.getBalance()
fun getLatitude(sp: SharedPreferences): Double = sp.getLatitude()
fun getToken(sp: SharedPreferences): String = sp.getToken()
fun setName(sp: SharedPreferences, value: String) = sp.setName(value)
fun getName(sp: SharedPreferences): String = sp.getName()
fun setAppNo(sp: SharedPreferences, value: String) = sp.setAppNo(value)
fun getAppNo(sp: SharedPreferences): String = sp.getAppNo()
fun setUrl(sp: SharedPreferences, value: String) = sp.setUrl(value)
fun getUrl(sp: SharedPreferences): String = sp.getUrl()
/**
 * setBgUrl has no plain-call getter in this file; read the value through the bgUrl property
 * instead.
 */
fun setBgUrl(sp: SharedPreferences, value: String) = sp.setBgUrl(value)
fun setHasBaseInfo(sp: SharedPreferences, value: Int) = sp.setHasBaseInfo(value)
fun getHasBaseInfo(sp: SharedPreferences): Int = sp.getHasBaseInfo()
fun getCity(sp: SharedPreferences): String = sp.getCity()
fun getSex(sp: SharedPreferences): String = sp.getSex()
