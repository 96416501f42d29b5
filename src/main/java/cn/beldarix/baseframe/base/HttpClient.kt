/*
 * Builds the Retrofit API proxy for server calls, with an OkHttp client that adds the stored token
 * to each request and logs full request and response bodies. The base URL is resolved once, and
 * every create() call builds a fresh client and proxy instead of reusing one.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit

/** okhhtp interceptor设置 */
object HttpClient{

    /**
     * Read from the "app.server" system property when it is set, else the built-in default;
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    val baseURL: String = System.getProperty("app.server", "http://203.0.113.10:9091/niai/")

    private fun get(): API {

        val retrofit = Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OkHttpClient.Builder().addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // The token is read from shared preferences on each request, so a token
                        // saved after login applies to the next call without rebuilding the
                        // client.
                        val originalRequest = chain.request()
                        LogUtil.show("=======${App.instance().packageName}=======","packagename")
                        var builder: Request.Builder = originalRequest.newBuilder()
                                .addHeader("token_niai", getToken(App.instance().sharedPreferences()))
                        val newRequest = builder.build()
                        return chain.proceed(newRequest)
                    }
                })
                        .addInterceptor(HttpLoggingInterceptor { message -> LogUtil.show(StringUtil.decode(message),"HTTP") }.setLevel(HttpLoggingInterceptor.Level.BODY))
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()

        return retrofit.create(API::class.java)

    }

    fun create(): API {

        return HttpClient.get()
    }

}
