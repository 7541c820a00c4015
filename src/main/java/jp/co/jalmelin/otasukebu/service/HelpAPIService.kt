/*
 * Declares the Retrofit endpoints the app calls: a form-encoded POST that verifies an Android
 * purchase receipt and signature, a GET that registers a device uuid and OS, and a raw GET that
 * returns the bytes at any URL.
 */
package jp.co.jalmelin.otasukebu.service

import jp.co.jalmelin.otasukebu.entity.PaymentResult
import jp.co.jalmelin.otasukebu.entity.UserRegisterResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface HelpAPIService {
    @FormUrlEncoded
    @POST("sp/api/payment/verify_android")
    fun payment(@Field("receipt") receipt: String, @Field("signature") signature: String): Call<PaymentResult>

    @GET("sp/api/user/register")
    fun register(@Query("uuid") uuid: String, @Query("os") os: String): Call<UserRegisterResult>

    @GET
    fun fetchImage(@Url imageUrl:String):Call<ResponseBody>

}
