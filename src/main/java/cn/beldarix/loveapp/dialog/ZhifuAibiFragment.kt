/*
 * Sells an in-app purchase in a bottom sheet: the caller picks a purchase kind through
 * newInstance, the user picks Alipay or WeChat, and the confirm button asks the server for an
 * order of that kind. The server reply flows through one of two nested observers into dealPay,
 * which either hands a signed order to the chosen payment app or, when no order comes back, goes
 * straight to paySuccess. Alipay results come back on a worker thread and lead to paySuccess,
 * while WeChat results arrive as a BusEvent in eventPay. Both success paths post a kind-specific
 * EventBus event carrying eventType and ids, then dismiss the sheet. Failure paths also finish the
 * host activity when the sheet is not cancelable.
 */
package cn.beldarix.loveapp.dialog

import android.content.DialogInterface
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
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getBalance
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setVipStatus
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
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers

/**
 * Layout inflation, loading state and dismissal come from BaseSheetDialogFragment. This class adds
 * the arguments, the payment requests and the handling of results.
 */
class ZhifuAibiFragment : BaseSheetDialogFragment() {

    /**
     * The TYPE_ constants pick both the server call in requestPayOrder and the event posted on
     * success. A value outside 1..9 makes the confirm button send nothing.
     */
    companion object {
        const val TYPE_VIP = 1
        const val TYPE_MAIN_PAY = 2
        const val TYPE_CHAT_SIMI = 3
        const val TYPE_CHAT_TIMEOUT = 4
        const val TYPE_CHONGZHI = 5
        const val TYPE_UPDATE_NAME = 6
        const val TYPE_MAIN_PAY_BAOGUANG = 7
        const val TYPE_CHAT_PAY_HONGBAO = 8
        const val TYPE_CHAT_PAY_SUPER_LIKE = 9

        /**
         * Packs every argument into the fragment's Bundle under the keys onCreate reads back, so a
         * key renamed here must be renamed there too. chatMoneyInfoBean is not part of the bundle
         * and has to be supplied through setChatMoneyInfo after creation.
         */
        fun newInstance(money: String, type: Int, objectId: Int = 0, eventType: String = "", updateName: String = "",isNeedRemove: Boolean = true, isCancel: Boolean = true, isFromScan: Boolean = false): ZhifuAibiFragment {
            val f = ZhifuAibiFragment()
            val bundle = Bundle()
            bundle.putString("money", money)
            bundle.putString("updateName", updateName)
            bundle.putString("eventType", eventType)
            bundle.putInt("type", type)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isFromScan", isFromScan)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isNeedRemove", isNeedRemove)
            f.arguments = bundle
            return f
        }
    }

    /**
     * These defaults hold only until onCreate copies the arguments over them.
     */
    private var money: String = "0"
    private var updateName: String = ""
    /**
     * eventType does not change behaviour here. It is copied unchanged into whichever success
     * event is posted, so the receiver can tell which request the payment belongs to.
     */
    internal var eventType: String = ""
    /**
     * When false, outside touches and the back key cannot close the sheet, and every closing path
     * except success also finishes the host activity.
     */
    internal var isCancel: Boolean = true
    private var isFromScan: Boolean = false
    internal var isNeedRemove: Boolean = true
    internal var objectId = 0
    internal var type: Int = TYPE_VIP
    /**
     * Payment method sent to the server and read by dealPay: 0 routes to Alipay and 1 to WeChat.
     * The two method buttons in initView set it.
     */
    internal var way = 2

    /**
     * This value is only passed along: it rides in the private-chat and red-packet success events,
     * and MyHttpObserverResult writes the returned record id into it.
     */
    internal var chatMoneyInfoBean: ChatMoneyInfoBean? = null


    override fun getEmptyLayout(): View {
        return (mView as View).findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Copies the arguments back into the fields. Without arguments, the field defaults stay.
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
            isFromScan = bundle.getBoolean("isFromScan")
            isNeedRemove = bundle.getBoolean("isNeedRemove")
            objectId = bundle.getInt("objectId")
        }
    }

    fun setChatMoneyInfo(chatMoneyInfoBean: ChatMoneyInfoBean) {
        this.chatMoneyInfoBean = chatMoneyInfoBean
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_zhifu_aibi
    }


    /**
     * Flipped to false the first time the page becomes visible after the view exists; nothing in
     * this class reads it.
     */
    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * initRootLayout runs before initData so any data step finds the inflated root, and the base
     * class's mView is returned as the content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {


        // Outside-touch cancelling follows isCancel. The key listener below does the same for the
        // back key by consuming KEYCODE_BACK when isCancel is false, so only the buttons inside
        // the sheet can close it.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                return if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                    true
                } else {
                    false
                }
            }
        })

        val moneyText = mView.findViewById<TypeFaceTextView>(R.id.money_text)

        // Shows the money argument followed by a fixed label, so money "30" displays as "30" plus
        // that label. The same string is what payLike, payChatTimeOut and payBalance send.
        moneyText.text = money + "天恋爱聊天时间"

        val abiText = mView.findViewById<TypeFaceTextView>(R.id.abi_text)
        abiText.text = "支付$updateName"

        val abiYueText = mView.findViewById<TypeFaceTextView>(R.id.abi_yue_text)
        // The balance is read from shared preferences once, when the view is built, and is not
        // refreshed while the sheet stays open.
        abiYueText.text = "爱币余额:" + StringUtil.formatPrice(getBalance(sharedPreferences(mContext)))

        // Tapping the balance opens the top-up screen and closes the sheet. With a non-cancelable
        // sheet the host activity is finished as well.
        mView.findViewById<TypeFaceTextView>(R.id.abi_yue_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                ChongzhiActivity.newInstance(mContext)
                if (isCancel) {
                    dismiss()
                } else {
                    dismiss()
                    mContext.finish()
                }
            }
        }
        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isCancel) {
                    dismiss()
                } else {
                    dismiss()
                    mContext.finish()
                }
            }
        }

        // This is the confirm button. FastClickUtil filters rapid repeats so one burst of taps
        // does not send two order requests.
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text_share).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                requestPayOrder()
            }
        }

        val zhifubaoZhifu = mView.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu)
        zhifubaoZhifu.isSelected = true

        mView.findViewById<TypeFaceTextView>(R.id.zhifubao_zhifu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The selected state of the two method buttons mirrors way, so after any tap
                // exactly one of them appears selected.
                way = 0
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
        // measure(0, 0) passes a zero MeasureSpec, which is UNSPECIFIED mode, so root_layout
        // reports its full natural height. That height then sizes the sheet's parent container
        // below.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight()

        val parent = mView.parent

        if (parent != null && parent is View) {
            val parentView = parent as View
            val rootLayout = (mView as View).findViewById<LinearLayout>(R.id.root_layout)
            parentView.viewSetLayoutParamsWh(-1, rootLayout.measuredHeight)
            // Expanding the sheet and skipping the collapsed state makes it open at its full
            // measured height in one step rather than stopping half-open.
            val bottomSheetBehavior = BottomSheetBehavior.from(parentView)
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.skipCollapsed = true
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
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
     * Each purchase kind maps to one server call built with way. The spinner is shown first and
     * cleared in the observer's next, and the subscription is added to the host activity's
     * addSub() list. For example, type TYPE_CHAT_TIMEOUT with objectId 42, way 1, money "3" and
     * isFromScan false calls payChatTimeOut(42, 1, "3", null). isFromScan becomes 1 or null only
     * for payLike and payChatTimeOut.
     */
    private fun requestPayOrder() {
        if (type == TYPE_VIP) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payVip(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_MAIN_PAY) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payLike(objectId, way, money, if (isFromScan) 1 else null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHAT_SIMI) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payChatPrivate(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHAT_TIMEOUT) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payChatTimeOut(objectId, way, money, if (isFromScan) 1 else null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_UPDATE_NAME) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payUpdateName(updateName, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHONGZHI) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payBalance(money, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_MAIN_PAY_BAOGUANG) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().payBaoguang(way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        } else if (type == TYPE_CHAT_PAY_HONGBAO) {
            setLoading(true, false)
            // Only the red-packet kind uses MyHttpObserverResult, because its reply carries a
            // record id next to the payment order.
            mContext.addSub().add(HttpClient.create().payHongbao(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserverResult(mContext, this)))
        } else if (type == TYPE_CHAT_PAY_SUPER_LIKE) {
            setLoading(true, false)
            mContext.addSub().add(HttpClient.create().paySuperLike(objectId, way)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(mContext, this)))
        }

    }

    /**
     * data is the order text from the server. A null or empty value ends the flow with a failure
     * toast and the same close rule as the other failure paths.
     */
    private fun dealPay(data: String?) {
        if (data == null || data.isEmpty()) {
            mContext.showToast("支付失败")
            if (isCancel) {
                dismiss()
            } else {
                dismiss()
                mContext.finish()
            }
        } else {
            when (way) {
                0 -> {//zhifubao
                    if (AppUtil.checkAliPayInstalled(mContext)) {
                        // PayTask.payV2 blocks until the Alipay screen returns, so it runs on a
                        // new thread. The result is handed back to the UI thread before any view
                        // or event work. Only resultStatus "9000" leads to paySuccess; any other
                        // status leaves the sheet open with no message.
                        Thread {
                            val result = PayTask(mContext).payV2(data, true)
                            mContext.runOnUiThread {
                                if (result["resultStatus"] == "9000") {
                                    paySuccess()
                                }
                            }
                        }.start()
                    } else {
                        mContext.showToast("需要安装支付宝应用")
                    }
                }
                1 -> {//weixin
                    // For WeChat, data must be a JSON object with the keys read below. optString
                    // turns a missing key into an empty string rather than failing.
                    val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "WECHAT_APP_ID_PLACEHOLDER",
                            true)
                    if (api.isWXAppInstalled) {
                        // The request is built and sent on a new thread, and nothing is posted
                        // back to the UI thread from here. sendReq only launches WeChat; the
                        // outcome comes back later through eventPay.
                        Thread {
                            val json = JSONObject(data)
                            val req = PayReq()
                            req.appId = json.optString("appid")
                            req.partnerId = json.optString("partnerid")
                            req.prepayId = json.optString("prepayid")
                            req.packageValue = json.optString("package")
                            req.nonceStr = json.optString("noncestr")
                            req.timeStamp = json.optString("timestamp")
                            req.sign = json.optString("sign")
                            api.sendReq(req)
                        }.start()
                    } else {
                        mContext.showToast("需要安装微信应用")
                    }
                }
            }
        }
    }

    /**
     * Posts the event matching type so the screen that opened the sheet can update, then closes
     * the sheet. It is used for Alipay success and for server replies with no order data. The
     * WeChat path repeats the same events in eventPay, so a change to one list has to be made in
     * both.
     */
    private fun paySuccess() {
        when (type) {
            TYPE_VIP -> {
                // VIP purchases also mark the user as VIP in local preferences before the update
                // event is announced.
                setVipStatus(sharedPreferences(mContext), 1)
                val eventUpdate = UpdateUserInfoActivity.UpdateEvent()
                EventBus.getDefault().post(eventUpdate)
            }
            TYPE_MAIN_PAY -> {
                val event = MainFragment.PaySuccessEvent()
                event.userId = objectId
                event.eventType = eventType
                event.isNeedRemove = isNeedRemove
                EventBus.getDefault().post(event)
            }
            TYPE_CHAT_SIMI -> {
                val eventSimi = ChatActivity.ChatSimiPayEvent()
                eventSimi.evenType = eventType
                eventSimi.info = chatMoneyInfoBean
                EventBus.getDefault().post(eventSimi)
            }
            TYPE_CHAT_TIMEOUT -> {
                val eventTime = ChatActivity.ChatTimeoutPayEvent()
                eventTime.evenType = eventType
                eventTime.userId = objectId
                eventTime.isNeedRemove = isNeedRemove
                EventBus.getDefault().post(eventTime)
            }
            TYPE_CHONGZHI -> {
                val eventChongzhi = ChongzhiActivity.ChongzhiEvent()
                eventChongzhi.eventType = eventType
                EventBus.getDefault().post(eventChongzhi)
            }
            TYPE_UPDATE_NAME -> {
                val eventName = UpdateNameActivity.UpdateNameEvent()
                eventName.eventType = eventType
                EventBus.getDefault().post(eventName)
            }
            TYPE_MAIN_PAY_BAOGUANG -> {
                val eventBaoguang = MainFragment.PaySuccessBaoguangEvent()
                eventBaoguang.eventType = eventType
                EventBus.getDefault().post(eventBaoguang)
            }
            TYPE_CHAT_PAY_HONGBAO -> {
                val event = ChatActivity.PayHongbaoEvent()
                event.evenType = eventType
                event.info = chatMoneyInfoBean
                EventBus.getDefault().post(event)
            }
            TYPE_CHAT_PAY_SUPER_LIKE -> {
                val event = ChatActivity.PaySuperLikeEvent()
                event.evenType = eventType
                EventBus.getDefault().post(event)
            }
        }
        // isClearAlpha is set to false only on success paths, right before dismiss. Failure and
        // cancel paths leave it unchanged.
        isClearAlpha = false
        dismiss()
    }

    /**
     * Delivered on the main thread, and only events with type 1 are handled. errCode 0 is success
     * and posts the same per-type event as paySuccess. -2 is cancellation, and any other code is
     * failure. Cancellation and failure show their own toast, then close the sheet, finishing the
     * host when isCancel is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        if (eventBus.type == 1) {
            if (eventBus.errCode == 0) {//成功
                when (type) {
                    TYPE_VIP -> {
                        setVipStatus(sharedPreferences(mContext), 1)
                        val eventUpdate = UpdateUserInfoActivity.UpdateEvent()
                        EventBus.getDefault().post(eventUpdate)
                    }
                    TYPE_MAIN_PAY -> {
                        val eventPay = MainFragment.PaySuccessEvent()
                        eventPay.userId = objectId
                        eventPay.eventType = eventType
                        eventPay.isNeedRemove = isNeedRemove
                        EventBus.getDefault().post(eventPay)
                    }
                    TYPE_CHAT_SIMI -> {
                        val event = ChatActivity.ChatSimiPayEvent()
                        event.evenType = eventType
                        event.info = chatMoneyInfoBean
                        EventBus.getDefault().post(event)
                    }
                    TYPE_CHAT_TIMEOUT -> {
                        val event = ChatActivity.ChatTimeoutPayEvent()
                        event.evenType = eventType
                        event.userId = objectId
                        event.isNeedRemove = isNeedRemove
                        EventBus.getDefault().post(event)
                    }
                    TYPE_CHONGZHI -> {
                        val event = ChongzhiActivity.ChongzhiEvent()
                        event.eventType = eventType
                        EventBus.getDefault().post(event)
                    }
                    TYPE_UPDATE_NAME -> {
                        val event = UpdateNameActivity.UpdateNameEvent()
                        event.eventType = eventType
                        EventBus.getDefault().post(event)
                    }
                    TYPE_MAIN_PAY_BAOGUANG -> {
                        val event = MainFragment.PaySuccessBaoguangEvent()
                        event.eventType = eventType
                        EventBus.getDefault().post(event)
                    }
                    TYPE_CHAT_PAY_HONGBAO -> {
                        val event = ChatActivity.PayHongbaoEvent()
                        event.evenType = eventType
                        event.info = chatMoneyInfoBean
                        EventBus.getDefault().post(event)
                    }
                    TYPE_CHAT_PAY_SUPER_LIKE -> {
                        val event = ChatActivity.PaySuperLikeEvent()
                        event.evenType = eventType
                        EventBus.getDefault().post(event)
                    }
                }
                isClearAlpha = false
                dismiss()
            } else if (eventBus.errCode == -2) {//-2取消
                mContext.showToast("取消支付")
                if (isCancel) {
                    dismiss()
                } else {
                    dismiss()
                    mContext.finish()
                }
            } else {
                mContext.showToast("支付失败")
                if (isCancel) {
                    dismiss()
                } else {
                    dismiss()
                    mContext.finish()
                }
            }
        }
    }

    /**
     * Handles replies whose data is a plain string. The fragment and activity are held weakly so a
     * pending request does not keep them alive; if either is gone, the reply is dropped and
     * nothing more happens. Non-null data goes to dealPay as the payment order, while null data is
     * treated as success and goes straight to paySuccess.
     */
    class MyHttpObserver(mContext: BaseActivity, fragment: ZhifuAibiFragment) : HttpObserver<String>(mContext, fragment) {
        private val weakReferenceView = WeakReference(fragment)
        private val weakReferenceContext = WeakReference(mContext)
        override fun next(t: BaseResponse<String>) {
            val view = weakReferenceView.get()
            val context = weakReferenceContext.get()
            if (null != view && null != context) {
                view.setLoading(false)
                val data = t.data
                if (data != null) {
                    view.dealPay(data)
                } else {
                    view.paySuccess()
                }
            }
        }
    }

    /**
     * Follows the same flow as MyHttpObserver for the red-packet reply, which wraps the order text
     * in responseBody.
     */
    class MyHttpObserverResult(mContext: BaseActivity, fragment: ZhifuAibiFragment) : HttpObserver<PayResultBean>(mContext, fragment) {
        private val weakReferenceView = WeakReference(fragment)
        private val weakReferenceContext = WeakReference(mContext)
        override fun next(t: BaseResponse<PayResultBean>) {
            val view = weakReferenceView.get()
            val context = weakReferenceContext.get()
            if (null != view && null != context) {
                view.setLoading(false)
                val data = t.data
                if (data != null) {
                    // The record id is stored before dealPay so the PayHongbaoEvent posted on
                    // success carries it in info. If setChatMoneyInfo was never called, the id is
                    // dropped.
                    view.chatMoneyInfoBean?.recordId = data.redPacketRecordId
                    view.dealPay(data.responseBody)
                } else {
                    view.paySuccess()
                }
            }
        }
    }
}
