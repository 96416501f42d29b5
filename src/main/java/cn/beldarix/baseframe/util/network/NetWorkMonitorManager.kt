/*
 * init must run once before any change can be reported: it stores the Application and registers a
 * receiver for the connectivity broadcast. Each broadcast reads the active network as NONE, WIFI
 * or GPRS and posts it to every registered object by reflection. register scans the target's
 * public methods, inherited ones included, and keeps those matching the overview comment, keyed by
 * the object. unregister drops that entry; until then the map holds the object strongly.
 */
package cn.beldarix.baseframe.util.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.lang.reflect.Method

/**
 * Watches connectivity and, on every change, calls each registered object's methods that take a
 * single NetWorkState.
 */
class NetWorkMonitorManager private constructor() {

    /**
     * Insertion-ordered, so targets are notified in the order they registered. Registering the
     * same object again replaces its method list but keeps its place.
     */
    private val receivers = LinkedHashMap<Any, List<Method>>()
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
        @Suppress("DEPRECATION")
        application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = post(state())
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun register(target: Any) {
        // contentEquals compares the parameter-type arrays element by element. A method qualifies
        // only with exactly one parameter of type NetWorkState; its name does not matter.
        receivers[target] = target.javaClass.methods.filter { it.parameterTypes.contentEquals(arrayOf(NetWorkState::class.java)) }
    }

    fun unregister(target: Any) {
        receivers.remove(target)
    }

    @Suppress("DEPRECATION")
    private fun state(): NetWorkState {
        // activeNetworkInfo is null when no network is active, which is reported as NONE.
        val info = (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return when {
            info == null || !info.isConnected -> NetWorkState.NONE
            // Any connected type other than Wi-Fi, e.g. mobile or ethernet, is reported as GPRS.
            info.type == ConnectivityManager.TYPE_WIFI -> NetWorkState.WIFI
            else -> NetWorkState.GPRS
        }
    }

    private fun post(state: NetWorkState) {
        // Loops over a copy of the entries, so a target that registers or unregisters from inside
        // its callback does not break the iteration.
        for ((target, methods) in receivers.entries.toList()) methods.forEach { it.invoke(target, state) }
    }

    companion object {
        private val instance = NetWorkMonitorManager()
        fun getInstance() = instance
    }
}
