/*
 * No-op RxJava Action; running it has no effect at all.
 */
package cn.beldarix.baseframe.util

import io.reactivex.functions.Action

object StringUtilRequestPermissionsClosure3 : Action {
    override fun run() {
    }
}
