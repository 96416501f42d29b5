/*
 * The states posted to listeners: no connection, Wi-Fi, or any other connected network.
 */
package cn.beldarix.baseframe.util.network

enum class NetWorkState { NONE, WIFI, GPRS }
