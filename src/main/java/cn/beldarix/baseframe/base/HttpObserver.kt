/*
 * Handles Retrofit responses wrapped in BaseResponse: onNext routes by status code and onError
 * maps the exception type to a message, each ending in error(), which by default shows a fail view
 * or a toast. The activity and view are held weakly, so once either is collected that handling is
 * skipped. Subclasses supply next() for success.
 */
package cn.beldarix.baseframe.base

import android.text.TextUtils
import android.util.Log
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast
import com.baidu.mapapi.NetworkUtil
import com.google.gson.JsonParseException
import java.lang.ref.WeakReference
import java.net.SocketException
import java.net.SocketTimeoutException
import retrofit2.HttpException
import rx.Subscriber

// 业务逻辑类 继承自Subscriber
// 自己定义Base类处理网络请求返回后的处理。
abstract class HttpObserver<T>(mContext: BaseActivity, view: BaseView) : Subscriber<BaseResponse<T>>() {
    private val weakReference: WeakReference<BaseView> = WeakReference(view)
    private val weakReferenceContext: WeakReference<BaseActivity> = WeakReference(mContext)

    // 数据请求成功后走这个方法
    override fun onNext(response: BaseResponse<T>) {
        LogUtil.show("====onNext.status:${response.status}=======","BaseResponse")
        when (response.status) {
            // Both 0 and 200 count as success; if the activity is finishing, nextFinish() runs
            // instead of next(), and if it is already gone neither runs.
            0, 200 -> {
                weakReferenceContext.get()?.let {
                    if (!it.isFinishing) {
                        next(response)
                    } else nextFinish(response)
                }
            }
            401 -> {
                weakReferenceContext.get()?.let {
                    // error() runs before login opens and shows nothing if the activity is
                    // finishing, but login is opened regardless.
                    error("登录失效，请重新登录")
                    it.startLoginFragment()
                }
            }
            else -> weakReferenceContext.get()?.let {
                if (!it.isFinishing) {
                    error(response.msg ?: "未知错误")
                }
            }
        }

    }

    abstract fun next(t: BaseResponse<T>)

    open fun nextFinish(t: BaseResponse<T>) {}

    open fun error(errorInfo: String?) {
        weakReferenceContext.get()?.let {
            if (!it.isFinishing) {
                showPlaceView(it, errorInfo)
            }
        }
    }


    private fun showPlaceView(mContext: BaseActivity, errorText: String?) {
        weakReference.get()?.let {
            // With the loading view showing, the message replaces it as a fail view; otherwise
            // loading is switched off and only a non-empty message is toasted.
            if (it.loadingIsVisible()){
                it.setFailView(errorText)
            }else{
                it.setLoading(false)
                if (!TextUtils.isEmpty(errorText))
                mContext.showToast(errorText)
            }
        }
    }


    // 数据请求失败 走这个方法
    override fun onError(e: Throwable) {
        try {
            weakReferenceContext.get()?.let {
                when {
                    // The network check comes first, so while offline every exception gives the
                    // poor-network message.
                    !NetworkUtil.isNetworkAvailable(it) -> error("当前网络较差，请稍后再试")
                    e is HttpException -> if (e.code() == 404) {
                        error("系统升级维护中，请稍后再试")
                    } else error("未知错误")
                    e is JsonParseException -> error("json转换格式错误")
                    e is SocketException -> error("系统升级中，请稍后再试")
                    e is SocketTimeoutException -> error("当前网络较差，请稍后再试")
                    else -> error("未知错误")
                }
            }
            Log.wtf("TAG", e)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun onCompleted() {
    }
}
