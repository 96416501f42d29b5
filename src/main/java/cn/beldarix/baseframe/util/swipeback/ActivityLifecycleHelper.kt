/*
 * Registered as lifecycle callbacks, it adds each activity to a shared list when created and
 * removes it when destroyed. The list therefore holds live activities in creation order.
 * hasPrevious is true only for an activity that is in the list and not first. An activity absent
 * from the list gives index -1, and so false.
 */
package cn.beldarix.baseframe.util.swipeback

import android.app.Activity
import android.app.Application
import android.os.Bundle

// Keeps the stack of live activities, so a swipe back is offered only when a screen lies below.
class ActivityLifecycleHelper private constructor() : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /**
         * Lives in the companion, so every helper from build() shares one list; registering two
         * helpers would add each activity twice.
         */
        private val activities = ArrayList<Activity>()

        fun build() = ActivityLifecycleHelper()

        fun hasPrevious(activity: Activity) = activities.indexOf(activity) > 0
    }
}
