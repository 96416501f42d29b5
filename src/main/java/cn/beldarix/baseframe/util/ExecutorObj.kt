/*
 * Keeps two lazily created singletons: a fixed thread pool that also runs delayed callbacks, and a
 * video caching proxy built from the application context. The first call creates each one, and
 * later calls return the same instance.
 */
package cn.beldarix.baseframe.util

import android.content.Context

import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.file.Md5FileNameGenerator

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorObj {

    private var executorService: ExecutorService?=null

    fun newExecutorService():ExecutorService{
        if(executorService==null){
            val corePoolSize = AppUtil.getCorePoolSize()
            executorService = Executors.newFixedThreadPool(corePoolSize)
        }
        return  executorService!!
    }

    /**
     * Sleeps on a pool thread, so each pending delay holds one pool slot. callBack runs on that
     * worker thread, not the main thread.
     */
    fun delayInvoke(delayTime:Long, callBack: DelayCallBack){
        newExecutorService().execute({
            Thread.sleep(delayTime)
            callBack.callBack()
        })
    }



    interface DelayCallBack{
        fun callBack()
    }



    private var proxy:HttpProxyCacheServer?=null

    fun newProxy(mContent:Context):HttpProxyCacheServer{
        if(proxy==null){
            proxy = HttpProxyCacheServer.Builder(mContent.applicationContext)
                    .cacheDirectory(StorageUtils2.getIndividualCacheDirectory(mContent.applicationContext))
                    .fileNameGenerator(Md5FileNameGenerator())
                    .build()
        }
        return  proxy!!
    }

}
