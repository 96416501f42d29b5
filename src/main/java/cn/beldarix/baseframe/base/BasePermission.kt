/*
 * Callbacks reporting the outcome of a permission request, keyed by permission name.
 */
package cn.beldarix.baseframe.base

interface BasePermission {
    fun deniedAskPermission(name: String)

    fun deniedNoAskPermission(name: String)

    fun grantPermission(name: String)
}
