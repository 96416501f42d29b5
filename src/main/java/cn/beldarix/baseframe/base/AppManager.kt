/*
 * Callers push activities onto a stack with addActivity, and the last one added counts as current.
 * Closing activities through this object keeps the stack in step with the activities it has
 * finished.
 */
package cn.beldarix.baseframe.base

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

import java.util.Stack

object AppManager {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * Throws NoSuchElementException when the stack is empty.
     */
    fun currentActivity(): Activity {
        return activityStack.lastElement()
    }

    fun clearCurrentActivity(currentActivity: Activity) {
        if (activityStack.contains(currentActivity)) {
            activityStack.remove(currentActivity)
            currentActivity.finish()
        }
    }

    fun finishAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    fun isForeground(context: Context, className: String): Boolean {
        if (TextUtils.isEmpty(className)) {
            return false
        }

        val am = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the most recent task is checked, so the result is true only when className matches
        // that task's top activity.
        val list = am.getRunningTasks(1)
        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity
            val currentClassName = cpn.className
            if (className == currentClassName) {
                return true
            }
        }
        return false
    }

}
