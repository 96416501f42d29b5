/*
 * Builds a Retrofit implementation of API against HttpClient's base URL. The client adds a token
 * header to each request, logs full request and response bodies, uses 15-second connect and read
 * timeouts, parses responses with Gson and returns RxJava Observables. Each create() call builds a
 * fresh OkHttp client and Retrofit instance, because nothing is cached.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

object AppHttpClient {

    private fun get(): API {
        val httpClient = OkHttpClient.Builder()

        val retrofit = Retrofit.Builder()
                .baseUrl(HttpClient.baseURL)
                .client(httpClient
                        .addInterceptor{chain->
                            val request = chain.request()
                            val builder = request.newBuilder()
                            // The token is read from shared preferences each time a request is
                            // sent, not when the client is built, so it picks up a token saved
                            // after create() was called.
                            builder.addHeader("token_niai", sharedPreferences(App.instance()).getToken())
                            chain.proceed(builder.build())
                        }
                        .addInterceptor(HttpLoggingInterceptor { message-> LogUtil.show(StringUtil.decode(message),"HTTP")}
                                .setLevel(HttpLoggingInterceptor.Level.BODY))
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()

        return retrofit.create(API::class.java)
    }

    fun create(): API {
        return get()
    }
}
