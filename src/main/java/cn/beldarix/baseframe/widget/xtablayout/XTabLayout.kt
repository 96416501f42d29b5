/*
 * setOnTabSelectedListener registers a support TabLayout listener that wraps each tab in a new Tab
 * and forwards it; Tab exposes only the tab's custom view, read and written through, and its
 * position.
 */
package cn.beldarix.baseframe.widget.xtablayout

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet
import android.view.View

// The support TabLayout with its own tab-selected listener type, as the tab bars use it.
class XTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    /**
     * A new wrapper is made per event, so wrappers should be compared by position, not identity.
     */
    class Tab(private val tab: TabLayout.Tab) {
        var customView: View?
            get() = tab.customView
            set(value) {
                tab.customView = value
            }
        val position: Int
            get() = tab.position
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)
        fun onTabUnselected(tab: Tab)
        fun onTabReselected(tab: Tab)
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        // Each call adds another listener rather than replacing one, so calling twice delivers
        // each event twice.
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = listener.onTabSelected(Tab(tab))
            override fun onTabUnselected(tab: TabLayout.Tab) = listener.onTabUnselected(Tab(tab))
            override fun onTabReselected(tab: TabLayout.Tab) = listener.onTabReselected(Tab(tab))
        })
    }
}
