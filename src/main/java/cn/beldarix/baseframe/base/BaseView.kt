/*
 * Contract for screens that show loading, empty and failure states and expose a token; httpMessage
 * does nothing unless overridden.
 */
package cn.beldarix.baseframe.base

interface BaseView {



    fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean=true,isShowProgress: Boolean=false,progress: Int=0)

    fun loadingIsVisible(): Boolean

    fun setNoDataView( )

    fun setFailView(errorText: String?)

    fun getToken(): String


    fun httpMessage(message: String) {

    }
}
