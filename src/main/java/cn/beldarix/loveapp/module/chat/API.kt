/*
 * Retrofit interface for the chat module with one form-encoded POST, which fetches profile info
 * for the users whose ids are sent in the "ids" field.
 */
package cn.beldarix.loveapp.module.chat

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.bean.PersonInfoBean

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

interface API {

    //获取收到信息的用户个人信息
    @FormUrlEncoded
    @POST("notice/list_user")
    fun getMessageUserInfo(@Field("ids") ids: String): Observable<BaseResponse<List<PersonInfoBean>>>

}
