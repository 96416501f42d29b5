/*
 * Declares the Retrofit service for the app's backend. Each method maps one HTTP call, most of
 * them form-encoded POSTs built from @Field parameters, and returns an RxJava 1 Observable that
 * emits the parsed reply. Every reply except upgrade's is wrapped in BaseResponse around a bean, a
 * plain list or a BasePageInfoBean page. Several methods share one endpoint and differ only in
 * which fields or default values they send, so the server tells those cases apart by the fields it
 * receives. Paged list calls take a page number and default their limit from the companion's
 * PAGE_SIZE.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.bean.ChatGiftInfoBean
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.CollectNumInfo
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.bean.NotifyListInfoBean
import cn.beldarix.baseframe.bean.PayResultBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.bean.TixianDetailBean
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.bean.WalletInfoBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

/**
 * Retrofit builds the implementation at runtime. No request is sent until something subscribes to
 * the returned Observable, and each subscription issues its own request, so subscribing twice
 * posts twice.
 */
interface API {

    /**
     * action is a plain integer chosen by the caller. Unlike most coded fields here, no values for
     * it are listed in this interface.
     */
    @FormUrlEncoded
    @POST("user/send_code")
    fun sendCode(
            @Field("phone") phone: String,
            @Field("action") action: Int
    ): Observable<BaseResponse<String>>

    /**
     * Shares user/login with loginByCode. Only the field name, password here and code there, tells
     * the server which check to run.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByPwdPhone(
            @Field("account") account: String,
            @Field("password") password: String
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * The same endpoint as loginByPwdPhone. Sending code instead of password selects the code
     * login.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByCode(
            @Field("account") account: String,
            @Field("code") code: String
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Shares user/login_by_third with qqLogin and differs only in the default type, 2 here and 1
     * there. Kotlin callers that omit type get the default through the generated DefaultImpls.
     * Java callers must pass type themselves.
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun weixinLogin(
            @Field("account") account: String,
            @Field("nickname") nickname: String,
            @Field("headIcon") headIcon: String,
            @Field("type") type: Int = 2
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * The QQ counterpart of weixinLogin. Passing type explicitly would send the same request as
     * weixinLogin.
     */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun qqLogin(
            @Field("account") account: String,
            @Field("nickname") nickname: String,
            @Field("headIcon") headIcon: String,
            @Field("type") type: Int = 1
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * Returns the same LoginInfoBean as the login calls, as does forgetPwd below.
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(
            @Field("phone") phone: String,
            @Field("code") code: String,
            @Field("password") password: String
    ): Observable<BaseResponse<LoginInfoBean>>

    @FormUrlEncoded
    @POST("user/forget_password")
    fun forgetPwd(
            @Field("phone") phone: String,
            @Field("code") code: String,
            @Field("password") password: String
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * All twelve fields are non-null, so every call sends all of them. An empty string is still
     * sent as a present, empty field rather than being left out.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserInfo(
            @Field("id") id: Int,
            @Field("headIcon") headIcon: String,
            @Field("pictureWall") pictureWall: String,
            @Field("tagId") tagId: String,
            @Field("voiceSign") voiceSign: String,
            @Field("voiceSignDuration") voiceSignDuration: Int,
            @Field("birthdayStr") birthdayStr: String,
            @Field("constellation") constellation: String,
            @Field("professionId") professionId: String,
            @Field("work") work: String,
            @Field("address") address: String,
            @Field("sign") sign: String
    ): Observable<BaseResponse<String>>

    /**
     * Reuses user/update_info but sends only id plus the location fields. Coordinates are passed
     * as strings, so the caller decides their formatting and precision.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun uploadLocation(
            @Field("id") id: Int,
            @Field("lon") lon: String,
            @Field("lat") lat: String,
            @Field("localCity") localCity: String
    ): Observable<BaseResponse<String>>

    @FormUrlEncoded
    @POST("user/info")
    fun getUserInfo(
            @Field("userId") userId: Int
    ): Observable<BaseResponse<PersonInfoBean>>

    /**
     * type defaults to 0 and returns a LoginInfoBean, like the login calls.
     */
    @FormUrlEncoded
    @POST("user/update_band_phone")
    fun bindPhone(
            @Field("account") account: String,
            @Field("code") code: String,
            @Field("type") type: Int = 0//0：绑定手机号  1：解绑手机号
    ): Observable<BaseResponse<LoginInfoBean>>

    /**
     * One of several narrow user/update_info calls. Each sends id plus its own small set of
     * fields, and leaves out the rest.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserNickName(
            @Field("id") id: Int,
            @Field("nickname") nickname: String
    ): Observable<BaseResponse<String>>

    /**
     * sex is an Int and always sent. The string fields go as given, empty ones included.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateBaseInfo(
            @Field("id") id: Int,
            @Field("headIcon") headIcon: String,
            @Field("nickname") nickname: String,
            @Field("birthdayStr") birthdayStr: String,
            @Field("constellation") constellation: String,
            @Field("sex") sex: Int
    ): Observable<BaseResponse<String>>

    /**
     * likePrice is sent as a String, so numeric formatting is up to the caller.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserAibiqingqiu(
            @Field("id") id: Int,
            @Field("likePrice") likePrice: String
    ): Observable<BaseResponse<String>>//用于修改爱币
    /**
     * autoPassChat is an integer flag that is always sent. No values for it are fixed in this
     * interface.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateUserAutoAgreeFriend(
            @Field("id") id: Int,
            @Field("autoPassChat") autoPassChat: Int
    ): Observable<BaseResponse<String>>

    /**
     * pics and categoryIds are single strings. Several pictures or categories must be joined into
     * one value by the caller before the call.
     */
    @POST("platform/reportAdd")
    @FormUrlEncoded
    fun jubao(
            @Field("type") type: Int,
            @Field("reportedId") reportedId: Int,
            @Field("reason") reason: String,
            @Field("pics") pics: String,
            @Field("categoryIds") categoryIds: String
    ): Observable<BaseResponse<String>>

    /**
     * A POST with no fields. It returns a plain list rather than a paged result, so there is no
     * page or limit to pass.
     */
    @POST("like/match")
    fun matchList(): Observable<BaseResponse<List<PersonInfoBean>>>

    @FormUrlEncoded
    @POST("like/like")
    fun slideLeftOrRight(
            @Field("hisId") hisId: Int,
            @Field("type") type: Int//0:向左滑动 1:向右滑动
    ): Observable<BaseResponse<ResultBean>>

    /**
     * Returns a ResultBean, as slideLeftOrRight does, rather than a bare String.
     */
    @POST("like/superLove")
    @FormUrlEncoded
    fun superLike(
            @Field("hisId") hisId: Int
    ): Observable<BaseResponse<ResultBean>>

    @POST("gift/give_reward_info")
    @FormUrlEncoded
    fun chatGiftDetail(
            @Field("giveRewardId") giveRewardId: Int
    ): Observable<BaseResponse<ChatGiftInfoBean>>

    @POST("user/receive_red_package")
    @FormUrlEncoded
    fun getHongbao(
            @Field("redPacketRecordId") redPacketRecordId: Int
    ): Observable<BaseResponse<String>>

    /**
     * No fields. The whole list comes back at once, unpaged.
     */
    @POST("platform/redPackageList")
    fun hongbaoList(): Observable<BaseResponse<List<ChatMoneyInfoBean>>>

    @POST("user/add_super_love")
    fun addSuperNum(): Observable<BaseResponse<String>>

    @POST("like/like_relation")
    @FormUrlEncoded
    fun getLikeRelation(
            @Field("userId") userId: Int,
            @Field("hisId") hisId: Int
    ): Observable<BaseResponse<String>>

    @POST("gift/receive_reward")
    @FormUrlEncoded
    fun getGift(
            @Field("giveRewardId") giveRewardId: Int
    ): Observable<BaseResponse<String>>

    /**
     * All three ids and the count are non-null Ints and always sent together.
     */
    @POST("gift/give_reward_add")
    @FormUrlEncoded
    fun sendGift(
            @Field("targetUser") targetUser: Int,
            @Field("giftId") giftId: Int,
            @Field("giftNum") giftNum: Int
    ): Observable<BaseResponse<String>>

    /**
     * entryType defaults to 0 when a Kotlin caller omits it.
     */
    @POST("gift/list")
    @FormUrlEncoded
    fun giftList(
            @Field("entryType") entryType: Int = 0
    ): Observable<BaseResponse<GiftListInfoBean>>

    /**
     * Posts to notice/like_list and returns DataInfoBean pages. limit falls back to PAGE_SIZE,
     * which is 10.
     */
    @POST("notice/like_list")
    @FormUrlEncoded
    fun friendList(
            @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Shares like/list with lianrenList and differs only in the default status, 1 here and 0
     * there. Passing status explicitly to either method reaches the other's list.
     */
    @POST("like/list")
    @FormUrlEncoded
    fun lianrenYuqiList(
            @Field("page") page: Int,
            @Field("status") status: Int = 1, //1已过期 2未过期
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * The same request as lianrenYuqiList, with status defaulting to 0 instead of 1.
     */
    @POST("like/list")
    @FormUrlEncoded
    fun lianrenList(
            @Field("page") page: Int,
            @Field("status") status: Int = 0, //0正常默认 1已过期 2未过期
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * likeId is a String, unlike the Int ids used by most other calls.
     */
    @POST("like/del")
    @FormUrlEncoded
    fun deleteLianrenyuqi(
            @Field("likeId") likeId: String
    ): Observable<BaseResponse<String>>

    /**
     * type has no default and comes before page, so callers must always choose it.
     */
    @POST("notice/list_verify_notice")
    @FormUrlEncoded
    fun peiduiListPerson(
            @Field("type") type: Int,//0已配对列表 1自动审核
            @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Parameter order is page, type, limit. A second positional argument therefore sets type, not
     * limit, so use a named argument to change only limit.
     */
    @POST("notice/page")
    @FormUrlEncoded
    fun notifyList(
            @Field("page") page: Int,
            @Field("type") type: Int = 0,
            @Field("limit") limit: Int = PAGE_SIZE,
    ): Observable<BaseResponse<BasePageInfoBean<NotifyListInfoBean>>>

    @POST("notice/verify_notice")
    @FormUrlEncoded
    fun shenhePeidui(
            @Field("likeNoticeId") likeNoticeId: Int,
            @Field("status") status: Int //0拒绝 1同意
    ): Observable<BaseResponse<String>>

    @POST("like/superLove_list")
    @FormUrlEncoded
    fun superListPerson(
            @Field("page") page: Int,
            @Field("hisId") hisId: Int,
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * The only paged call here that returns PersonInfoBean pages instead of DataInfoBean pages.
     */
    @POST("user/search")
    @FormUrlEncoded
    fun searchPerson(
            @Field("content") content: String,
            @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<PersonInfoBean>>>

    @POST("setting/error")
    @FormUrlEncoded
    fun uploadError(
            @Field("content") content: String
    ): Observable<BaseResponse<String>>

    @POST("user/feedback")
    @FormUrlEncoded
    fun yijianfankui(
            @Field("content") content: String,
            @Field("picture") picture: String
    ): Observable<BaseResponse<String>>

    @POST("user/wallet_bill_list")
    @FormUrlEncoded
    fun walletList(
            @Field("page") page: Int,
            @Field("entryType") entryType: Int?,//0充值 1爱币提现 2聊天收益 3聊天红包 4赏金 5充值爱币 6描述爱币
            @Field("limit") limit: Int = PAGE_SIZE
    ): Observable<BaseResponse<BasePageInfoBean<WalletInfoBean>>>

    /**
     * heart is sent as a String, so amount formatting is up to the caller.
     */
    @POST("user/withdraw")
    @FormUrlEncoded
    fun tixian(
            @Field("heart") heart: String,
            @Field("alipayRealName") alipayRealName: String,
            @Field("alipayAccount") alipayAccount: String
    ): Observable<BaseResponse<String>>

    @POST("user/withdrawal_info")
    @FormUrlEncoded
    fun tixianDetail(
            @Field("withdrawalId") withdrawalId: String
    ): Observable<BaseResponse<TixianDetailBean>>

    /**
     * No fields. It returns a plain list wrapped in BaseResponse.
     */
    @POST("user/get_vip")
    fun vipList(
    ): Observable<BaseResponse<List<VipListInfoBean>>>

    /**
     * This is the only GET and the only call whose reply is not wrapped in BaseResponse. It reads
     * a static JSON file relative to the service's base URL and parses it straight into
     * UpgradeInfoBean.
     */
    @GET("static/version.json")
    fun upgrade(): Observable<UpgradeInfoBean>

    /**
     * The pay codes noted here are shared by every payment call below. money is sent as a String,
     * so the caller controls its decimal format.
     */
    @FormUrlEncoded
    @POST("payment/recharge_balance")
    fun payBalance(
            @Field("money") money: String,
            @Field("pay") pay: Int //8爱币支付 6微信支付 7支付宝支付
    ): Observable<BaseResponse<String>>

    @POST("payment/pay_super_exposure")
    @FormUrlEncoded
    fun payBaoguang(
            @Field("pay") pay: Int //8爱币支付 6微信支付 7支付宝支付
    ): Observable<BaseResponse<String>>

    /**
     * The only payment call whose payload is a PayResultBean. The others return a String.
     */
    @POST("payment/pay_red_packet")
    @FormUrlEncoded
    fun payHongbao(
            @Field("redPacketId") redPacketId: Int,//红包ID
            @Field("pay") pay: Int //8爱币支付 6微信支付 7支付宝支付
    ): Observable<BaseResponse<PayResultBean>>


    @POST("payment/pay_mutual_very_love")
    @FormUrlEncoded
    fun paySuperLike(
            @Field("targetId") targetId: Int,
            @Field("pay") pay: Int //8爱币支付 6微信支付 7支付宝支付
    ): Observable<BaseResponse<String>>

    @POST("payment/recharge_vip")
    @FormUrlEncoded
    fun payVip(
            @Field("vipId") vipId: Int,
            @Field("pay") pay: Int //8爱币支付 6微信支付 7支付宝支付
    ): Observable<BaseResponse<String>>

    @POST("payment/pay_update_name")
    @FormUrlEncoded
    fun payUpdateName(
            @Field("nickname") nickname: String,
            @Field("pay") pay: Int //8爱币支付 6微信支付 7支付宝支付
    ): Observable<BaseResponse<String>>

    @POST("payment/pay_private_chat")
    @FormUrlEncoded
    fun payChatPrivate(
            @Field("targetId") targetId: Int,
            @Field("pay") pay: Int //8爱币支付 6微信支付 7支付宝支付
    ): Observable<BaseResponse<String>>

    /**
     * time and entryType default to null, and Retrofit drops null fields. So payLike(5, 8) sends
     * just targetId=5 and pay=8, and the server gets no time or entryType at all.
     */
    @POST("payment/pay_like")
    @FormUrlEncoded
    fun payLike(
            @Field("targetId") targetId: Int,
            @Field("pay") pay: Int,//8爱币支付 6微信支付 7支付宝支付
            @Field("time") time: String? = null,
            @Field("entryType") entryType: Int? = null //1付费加好友2用户支付聊天3超级靓仔4超级靓女'5保持聊天
    ): Observable<BaseResponse<String>>

    /**
     * Built like payLike but posts to a different endpoint, and entryType here uses its own set of
     * codes. Omitted time and entryType are likewise left out of the request.
     */
    @POST("payment/pay_continue_chat")
    @FormUrlEncoded
    fun payChatTimeOut(
            @Field("targetId") targetId: Int,
            @Field("pay") pay: Int,//8爱币支付 6微信支付 7支付宝支付
            @Field("time") time: String? = null,
            @Field("entryType") entryType: Int? = null //1续聊 2续聊免费  3聊天打赏 4聊天礼物5 保持聊天 6 开启聊天天数上限
    ): Observable<BaseResponse<String>>

    /**
     * type picks which category tree comes back. The list is returned whole, unpaged.
     */
    @FormUrlEncoded
    @POST("category/list")
    fun categoryList(
            @Field("type") type: Int //0个人信息分类 1圈子分类
    ): Observable<BaseResponse<List<KindInfoBean>>>

    /**
     * The two updateMatchSetting overloads are told apart by argument count. This one sends only
     * id and matchSex to user/update_info.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateMatchSetting(
            @Field("id") id: Int,
            @Field("matchSex") matchSex: Int
    ): Observable<BaseResponse<String>>

    /**
     * The three string fields are nullable and left out when null. The four Ints are always sent,
     * so a call that keeps the old location still resends range, age bounds and sex.
     */
    @FormUrlEncoded
    @POST("user/update_info")
    fun updateMatchSetting(
            @Field("id") id: Int,
            @Field("matchLocalCity") matchLocalCity: String?,
            @Field("matchLon") matchLon: String?,
            @Field("matchLat") matchLat: String?,
            @Field("matchRange") matchRange: Int,
            @Field("matchAgeMin") matchAgeMin: Int,
            @Field("matchAgeMax") matchAgeMax: Int,
            @Field("matchSex") matchSex: Int
    ): Observable<BaseResponse<String>>

    /**
     * url and duration are non-null, so they are sent even for image posts where type is 0. type
     * defaults to 0.
     */
    @POST("information/add")
    @FormUrlEncoded
    fun fabu(
            @Field("content") content: String,
            @Field("photo") photo: String,
            @Field("localCity") localCity: String,
            @Field("lon") lon: String,
            @Field("lat") lat: String,
            @Field("url") url: String,
            @Field("duration") duration: Int,
            @Field("type") type: Int = 0//0:图片数据 1:视频数据
    ): Observable<BaseResponse<String>>

    /**
     * type comes after limit. Setting type positionally also requires passing limit, for example
     * dataList(id, 1, PAGE_SIZE, 1), unless a named argument is used.
     */
    @POST("information/list")
    @FormUrlEncoded
    fun dataList(
            @Field("userId") userId: Int,
            @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE,
            @Field("type") type: Int = 0//0:查看信息 1:查看圈子
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * Shares information/collectPage with collectListPerson and differs only in the default
     * objectType, 0 here and 1 there. Both return DataInfoBean pages.
     */
    @POST("information/collectPage")
    @FormUrlEncoded
    fun collectListData(
            @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE,
            @Field("objectType") objectType: Int = 0//: 0信息 1用户
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * The same request as collectListData with objectType 1, still parsed into DataInfoBean pages.
     */
    @POST("information/collectPage")
    @FormUrlEncoded
    fun collectListPerson(
            @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE,
            @Field("objectType") objectType: Int = 1//: 0信息 1用户
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * entryType defaults to null, so it is left out of the request unless the caller gives a
     * value.
     */
    @POST("information/collect")
    @FormUrlEncoded
    fun collectContent(
            @Field("objectId") objectId: Int,
            @Field("objectType") objectType: Int,
            @Field("entryType") entryType: Int? = null,
    ): Observable<BaseResponse<ResultBean>>

    @POST("information/praise")
    @FormUrlEncoded
    fun likeContent(
            @Field("objectId") objectId: Int,
            @Field("objectType") objectType: Int
    ): Observable<BaseResponse<ResultBean>>

    /**
     * No fields. The counts come back in a single CollectNumInfo.
     */
    @POST("information/getCollectNum")
    fun getCollectNum(
    ): Observable<BaseResponse<CollectNumInfo>>

    /**
     * The default limit is PAGE_SIZE / 2. With PAGE_SIZE at 10, integer division gives 5 comments
     * per page.
     */
    @POST("information/commentPage")
    @FormUrlEncoded
    fun commentList(
            @Field("informationId") informationId: Int,
            @Field("page") page: Int,
            @Field("limit") limit: Int = PAGE_SIZE / 2
    ): Observable<BaseResponse<BasePageInfoBean<DataInfoBean>>>

    /**
     * replyId is a non-null Int and always sent. Unlike deleteComment, the reply carries a
     * DataInfoBean instead of a String.
     */
    @POST("information/comment")
    @FormUrlEncoded
    fun addComment(
            @Field("objectId") objectId: Int,
            @Field("replyId") replyId: Int,
            @Field("content") content: String,
            @Field("objectType") objectType: Int = 0 //0:信息数据 1:圈子数据
    ): Observable<BaseResponse<DataInfoBean>>

    @POST("information/commentDel")
    @FormUrlEncoded
    fun deleteComment(
            @Field("commentId") commentId: Int
    ): Observable<BaseResponse<String>>

    @POST("information/del")
    @FormUrlEncoded
    fun deleteInfo(
            @Field("informationId") informationId: Int
    ): Observable<BaseResponse<String>>

    /**
     * The protocol text comes back inside a XieyiBean chosen by type.
     */
    @POST("user/getProtocol")
    @FormUrlEncoded
    fun getXieyi(
            @Field("type") type: Int //0用户协议 1：隐私政策
    ): Observable<BaseResponse<XieyiBean>>


    /**
     * These are plain val rather than const val, so Java code reads them through API.Companion
     * getters. Changing PAGE_SIZE changes the default limit of every paged call above, and
     * commentList's half-size as well.
     */
    companion object {
        val PAGE_SIZE: Int = 10
        val PAGE_SIZE_SMALL: Int = 3
        val PAGE_SIZE_BIG: Int = 100
        val DURATION: Int = 100
    }


}
