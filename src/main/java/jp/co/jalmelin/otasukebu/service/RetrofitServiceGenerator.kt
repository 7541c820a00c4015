/*
 * Builds Retrofit implementations of an API interface such as HelpAPIService, with Moshi
 * converting JSON bodies. A new Retrofit instance is made on every call, and nothing is cached.
 */
package jp.co.jalmelin.otasukebu.service

import android.content.Context
import jp.co.jalmelin.otasukebu.R
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitServiceGenerator {

    /**
     * Joins the root_url and root_suffix string resources with no separator added.
     */
    fun getHelpApiBaseUrl(context: Context) = context.getString(R.string.root_url) + context.getString(R.string.root_suffix)

    fun <S> createService(serviceClass: Class<S>, baseUrl: String): S {
        return createService(serviceClass, baseUrl, null)
    }

    fun <S> createService(serviceClass: Class<S>, baseUrl: String, cookie: String?): S {

        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())

        // APIクライアントでの共通処理
        cookie?.also { cookieString ->

            val httpClient = OkHttpClient.Builder().addInterceptor(object : Interceptor {

                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()

                    val request = original.newBuilder()
                            .addHeader("Cookie", cookieString)
                            .build()

                    return chain.proceed(request)
                }
            })

            builder.client(httpClient.build())

        }

        val retrofit = builder.build()
        return retrofit.create(serviceClass)
    }


}
