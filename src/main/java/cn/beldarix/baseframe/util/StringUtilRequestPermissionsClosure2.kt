/*
 * No-op RxJava error consumer; any throwable passed to it is ignored.
 */
package cn.beldarix.baseframe.util

import io.reactivex.functions.Consumer

object StringUtilRequestPermissionsClosure2 : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
