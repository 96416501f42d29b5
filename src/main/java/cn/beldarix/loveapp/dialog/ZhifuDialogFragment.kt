/*
 * Shows a bottom-sheet checkout where the user picks Alipay or WeChat and pays for one of nine
 * purchases, chosen by `type`. newInstance stores the arguments and onCreate reads them back. The
 * pay button calls requestPayOrder, which sends the request for that type; MyHttpObserver or
 * MyHttpObserverResult passes the returned order string to dealPay. dealPay starts the Alipay SDK
 * or builds a WeChat PayReq. The Alipay branch posts a BusEvent with type 1, which eventPay
 * handles on the main thread: it shows the outcome, posts a success event for that type and
 * dismisses. `type`, `way`, `objectId`, `eventType` and `chatMoneyInfoBean` are the state shared
 * along this path.
 */
package cn.beldarix.loveapp.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.PayResultBean
import cn.beldarix.baseframe.bean.WeixinReqPayBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.setVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.activity.ChongzhiActivity
import cn.beldarix.loveapp.module.activity.UpdateNameActivity
import cn.beldarix.loveapp.module.activity.UpdateUserInfoActivity
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.fragment.MainFragment

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class ZhifuDialogFragment : BaseSheetDialogFragment() {
    /**
     * Hands the base sheet the root_layout container, found in the already inflated mView.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Target id sent with most pay requests and copied into the TYPE_MAIN_PAY and
     * TYPE_CHAT_TIMEOUT success events as userId; stays 0 when not given.
     */
    private var objectId = 0
    /**
     * Amount string sent only for TYPE_CHONGZHI.
     */
    private var money = "0"
    /**
     * New nickname, sent only for TYPE_UPDATE_NAME.
     */
    private var updateName = ""
    //1-会员费用支付 2-加好友费用支付
    private var type = 1
    /**
     * When false, touching outside does not close the sheet and the back key is swallowed (see
     * initView).
     */
    private var isCancel = true
    private var isFirstVisible = true
    /**
     * Forwarded only in the TYPE_MAIN_PAY success event.
     */
    private var isNeedRemove = true
    /**
     * Copied into the success event of every type except TYPE_VIP.
     */
    private var eventType = ""
    /**
     * Sent to the server with the order request and also picks the SDK in dealPay; 0 matches the
     * Alipay option preselected in initView.
     */
    private var way = 0 //0:支付宝 1:微信
    /**
     * Not part of the arguments; it must be set through setChatMoneyInfo before paying. For
     * TYPE_CHAT_SIMI and TYPE_CHAT_PAY_HONGBAO it is passed on in the success event.
     */
    private var chatMoneyInfoBean: ChatMoneyInfoBean? = null


    /**
     * Reads back the same keys newInstance wrote; without arguments every field keeps its default
     * above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            money = bundle.getString("money")
            eventType = bundle.getString("eventType")
            updateName = bundle.getString("updateName")
            type = bundle.getInt("type")
            isCancel = bundle.getBoolean("isCancel")
            isNeedRemove = bundle.getBoolean("isNeedRemove")
            objectId = bundle.getInt("objectId")
        }
    }

    /**
     * Call this before the pay button is tapped so the chat events posted in eventPay carry the
     * info; MyHttpObserverResult also writes recordId into this object.
     */
    fun setChatMoneyInfo(chatMoneyInfoBean: ChatMoneyInfoBean) {
        this.chatMoneyInfoBean = chatMoneyInfoBean
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_zhifu
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Clears isFirstVisible the first time the fragment becomes visible after its view is
        // initialised; later calls change nothing.
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            //第一次可见且view初始化完成
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The super call must run first so that mView exists before initRootLayout and initData use
     * it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // The listener returns true, which consumes the event, only for the back key while
        // isCancel is false; every other key, and back on a cancelable sheet, is left to default
        // handling.
        dialog.setOnKeyListener { _, keyCode, _ -> (keyCode == KeyEvent.KEYCODE_BACK) && !isCancel }
        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            // FastClickUtil debounces taps so a quick double tap cannot dismiss twice.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        // This view acts as the pay button; each tap that passes the debounce sends a new order
        // request.
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text_share).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                requestPayOrder()
            }
        }
        // Preselects Alipay to match way = 0.
        mView.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu).isSelected = true
        mView.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                way = 0
                // The two options are kept mutually exclusive: selecting one clears the other, and
                // `way` follows the selection.
                mView.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.weixin_zhifu).isSelected = false
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.weixin_zhifu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                way = 1
                mView.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.weixin_zhifu).isSelected = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 means UNSPECIFIED in both directions, so measuredHeight becomes the
        // content's natural height, which is then given to the sheet's parent.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight()
        val bottomSheet = mView.parent
        if (bottomSheet != null && bottomSheet is View) {
            bottomSheet.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            if (behavior != null) {
                // skipCollapsed together with STATE_EXPANDED opens the sheet at full height, and
                // dragging it down hides it instead of stopping at a collapsed peek.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * These type codes select both the request sent in requestPayOrder and the event posted in
     * eventPay.
     */
    companion object {
        const val TYPE_VIP = 1
        const val TYPE_MAIN_PAY = 2
        const val TYPE_CHAT_SIMI = 3
        const val TYPE_CHAT_TIMEOUT = 4
        const val TYPE_CHONGZHI = 5
        const val TYPE_UPDATE_NAME = 6
        const val TYPE_MAIN_PAY_BAOGUANG = 7
        const val TYPE_CHAT_PAY_HONGBAO = 8//红包
        const val TYPE_CHAT_PAY_SUPER_LIKE = 9//超级喜欢

        /**
         * Example: newInstance("30", TYPE_CHONGZHI) stores money "30", objectId 0, empty eventType
         * and updateName, and true for both isNeedRemove and isCancel.
         */
        fun newInstance(money: String, type: Int, objectId: Int = 0, eventType: String = "", updateName: String = "", isNeedRemove: Boolean = true, isCancel: Boolean = true): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            val bundle = Bundle()
            bundle.putString("money", money)
            bundle.putString("updateName", updateName)
            bundle.putString("eventType", eventType)
            bundle.putInt("type", type)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isNeedRemove", isNeedRemove)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each branch shows the loading state and sends its request with the parameter that type
     * needs: objectId for most, money for TYPE_CHONGZHI, updateName for TYPE_UPDATE_NAME and only
     * way for TYPE_MAIN_PAY_BAOGUANG. The response is observed on the main thread, and the
     * subscription is added to the activity's addSub() container. A type outside 1 to 9 matches no
     * branch and does nothing.
     */
    private fun requestPayOrder() {
        if (type == TYPE_VIP) {
            //支付会员费用
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payVip(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_MAIN_PAY) {
            //支付喜欢
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payLike(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHAT_SIMI) {
            //支付私密聊天
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payChatPrivate(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHAT_TIMEOUT) {
            //支付解决会话超时
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payChatTimeOut(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_UPDATE_NAME) {
            //支付昵称
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payUpdateName(updateName, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHONGZHI) {
            //支付金币充值
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payBalance(money, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_MAIN_PAY_BAOGUANG) {
            //支付包光
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payBaoguang(way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHAT_PAY_HONGBAO) {
            //支付红包
            setLoading(true, false)
            // Red packets use MyHttpObserverResult because the response is a PayResultBean
            // carrying a record id as well as the order string.
            mContext.addSub().add(HttpClient.create().payHongbao(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserverResult(mContext, this)))
        } else if (type == TYPE_CHAT_PAY_SUPER_LIKE) {
            //支付超级喜欢
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().paySuperLike(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        }
    }

    /**
     * @param data 订单信息
     * 处理支付宝/微信支付
     */
    private fun dealPay(data: String?) {
        // An empty or null order string ends the flow at once with a failure toast and closes the
        // dialog.
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
            dismiss()
        } else {
            if (way == 0) {
                if (AppUtil.checkAliPayInstalled(mContext)) {
                    // PayTask.payV2 blocks until the payment finishes, so it runs on its own
                    // thread; the result goes back through EventBus, and eventPay's MAIN thread
                    // mode brings it onto the UI thread.
                    val payRunnable = Runnable {
                        // 构造PayTask 对象
                        val alipay = PayTask(mContext)
                        // 调用支付接口，获取支付结果
                        val result = alipay.payV2(data, true)
                        // 结果交给eventPay在主线程处理
                        val eventBus = BusEvent()
                        eventBus.type = 1
                        // Only resultStatus "9000" counts as success (0); any other status becomes
                        // -1. This branch therefore only ever posts 0 or -1, never the -2 cancel
                        // code.
                        eventBus.errCode = if (result["resultStatus"] == "9000") 0 else -1
                        EventBus.getDefault().post(eventBus)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else {
                    // Without the app installed no payment starts, and the dialog stays open so
                    // the user can pick WeChat.
                    mContext.showToast("需要安装支付宝应用")
                }
            } else if (way == 1) {
                // The third argument, true, turns on signature checking in the WeChat SDK.
                val msgApi = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                if (msgApi.isWXAppInstalled) {
                    val payRunnable = Runnable {
                        //解析订单信息
                        val reqPaymodel = Gson().fromJson(data, WeixinReqPayBean::class.java)
                        val req = PayReq()
                        req.appId = reqPaymodel.appId
                        req.partnerId = reqPaymodel.partnerId
                        req.prepayId = reqPaymodel.prepayId
                        req.nonceStr = reqPaymodel.nonceStr
                        req.timeStamp = reqPaymodel.timeStamp
                        req.packageValue = reqPaymodel.packageValue
                        req.sign = reqPaymodel.sign
                        msgApi.sendReq(req)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
            }
        }
    }

    /**
     * 支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        //只处理支付信息相关的 type是1
        if (eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                mContext.showToast("支付成功")
                if (type == TYPE_VIP) {
                    //会员费用
                    mContext.sharedPreferences().setVipStatus(1)
                    val vipEvent = UpdateUserInfoActivity.UpdateEvent()
                    EventBus.getDefault().post(vipEvent)
                } else if (type == TYPE_MAIN_PAY) {
                    //喜欢
                    val likeEvent = MainFragment.PaySuccessEvent()
                    likeEvent.userId = objectId
                    likeEvent.eventType = eventType
                    likeEvent.isNeedRemove = isNeedRemove
                    EventBus.getDefault().post(likeEvent)
                } else if (type == TYPE_CHAT_SIMI) {
                    //支付私密聊天
                    val simiEvent = ChatActivity.ChatSimiPayEvent()
                    // The private-chat event takes chatMoneyInfoBean as it stands, so it is null
                    // if setChatMoneyInfo was never called.
                    simiEvent.evenType = eventType
                    simiEvent.info = chatMoneyInfoBean
                    EventBus.getDefault().post(simiEvent)
                } else if (type == TYPE_CHAT_TIMEOUT) {
                    //超时
                    val timeoutEvent = ChatActivity.ChatTimeoutPayEvent()
                    timeoutEvent.evenType = eventType
                    timeoutEvent.userId = objectId
                    EventBus.getDefault().post(timeoutEvent)
                } else if (type == TYPE_CHONGZHI) {
                    //充值金币
                    val chongzhiEvent = ChongzhiActivity.ChongzhiEvent()
                    chongzhiEvent.eventType = eventType
                    EventBus.getDefault().post(chongzhiEvent)
                } else if (type == TYPE_UPDATE_NAME) {
                    //支付昵称
                    val eventNameUpdate = UpdateNameActivity.UpdateNameEvent()
                    eventNameUpdate.eventType = eventType
                    EventBus.getDefault().post(eventNameUpdate)
                } else if (type == TYPE_MAIN_PAY_BAOGUANG) {
                    //包光
                    val baoguangEvent = MainFragment.PaySuccessBaoguangEvent()
                    baoguangEvent.eventType = eventType
                    EventBus.getDefault().post(baoguangEvent)
                } else if (type == TYPE_CHAT_PAY_HONGBAO) {
                    //使用红包
                    val sendEvent = ChatActivity.PayHongbaoEvent()
                    sendEvent.evenType = eventType
                    // For red packets, chatMoneyInfoBean already holds the recordId written by
                    // MyHttpObserverResult before payment began.
                    sendEvent.info = chatMoneyInfoBean
                    EventBus.getDefault().post(sendEvent)
                } else if (type == TYPE_CHAT_PAY_SUPER_LIKE) {
                    //使用超级喜欢
                    val sendEvent = ChatActivity.PaySuperLikeEvent()
                    sendEvent.evenType = eventType
                    EventBus.getDefault().post(sendEvent)
                }
            } else if (eventBus.errCode == -2) {
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
            // Reached for every type 1 event, whatever its errCode.
            dismiss()
        }
    }

    //http
    class MyHttpObserver(mContext: BaseActivity, fragment: ZhifuDialogFragment) : HttpObserver<String>(mContext, fragment) {
        /**
         * The weak references keep a pending request from holding the fragment or activity in
         * memory; if either has been collected, the response is dropped and nothing more happens.
         */
        private val weakReferenceView = WeakReference<ZhifuDialogFragment>(fragment)
        private val weakReferenceContext = WeakReference<BaseActivity>(mContext)

        override fun next(t: BaseResponse<String>) {
            val view = weakReferenceView.get()
            val context = weakReferenceContext.get()
            if (view != null && context != null) {
                // Loading is turned off before dealPay. If data is null the dialog simply stays
                // open with no toast.
                view.setLoading(false)
                if (t.data != null) {
                    view.dealPay(t.data!!)
                }
            }
        }
    }
    //http
    class MyHttpObserverResult(mContext: BaseActivity, fragment: ZhifuDialogFragment) : HttpObserver<PayResultBean>(mContext, fragment) {
        private val weakReferenceView = WeakReference<ZhifuDialogFragment>(fragment)
        private val weakReferenceContext = WeakReference<BaseActivity>(mContext)

        override fun next(t: BaseResponse<PayResultBean>) {
            val view = weakReferenceView.get()
            val context = weakReferenceContext.get()
            if (view != null && context != null) {
                view.setLoading(false)
                if (t.data != null) {
                    // The record id is stored before the payment starts so the later red-packet
                    // event can carry it; the safe call skips this when no bean was set.
                    view.chatMoneyInfoBean?.recordId = (t.data!!.redPacketRecordId)
                    view.dealPay(t.data!!.responseBody)
                }
            }
        }
    }

}
