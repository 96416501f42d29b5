/*
 * Shows the user's collected people in a two-column grid with pull-to-refresh and load-more. Pages
 * come from collectListPerson and are handed to a RequestDataSubscriber that holds this activity.
 * Payment dialogs opened from the grid are tagged with the adapter's hash code. EventBus events
 * carrying that same tag show a success dialog and reload page one. After a renewal event,
 * confirming the dialog sends a chat message with a JSON extension to the other user.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ChatBuyDialogFragment
import cn.beldarix.loveapp.dialog.ChatPaySuccessDialogFragment
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageExtBean
import cn.beldarix.loveapp.module.fragment.MainFragment
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import kotlinx.android.synthetic.main.activity_recycler_srl.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.atomic.AtomicReference

class ChatShoucangActivity : AppBaseActivity() {


    /**
     * Page sent with the next request; reset to 1 whenever a first-page request is made.
     */
    internal var pageNum: Int = 1
    /**
     * Backing list shared with the adapter, which receives it twice at construction, so changes to
     * it are what the grid shows.
     */
    internal val mList: ArrayList<DataInfoBean> = ArrayList()
    internal var isLastPage = true
    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>

    companion object {
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, ChatShoucangActivity::class.java)

            mContext.startActivity(intent)

        }
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_recycler_srl
    }

    /**
     * The refresh layout is what this activity hands the base class as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()


    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "我的收藏"
        mContext.initSrlMaterialHeader(srl!!)
        // Pull-to-refresh restarts from page 1, while load-more keeps the current pageNum.
        srl!!.setOnRefreshListener{
            requestData(true)
        }
        srl!!.setOnLoadmoreListener {
            requestData(false)
        }
        srl!!.setBackgroundColor(resources.getColor(R.color.gray_f2))
        recycler_view.setBackgroundColor(resources.getColor(R.color.gray_f2))
        // Must run before any event arrives, because both event handlers read mAdapter's hash code
        // and mAdapter is lateinit.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        initData()
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    /**
     * A retry always reloads from the first page.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }


    /**
     * 请求数据
     */
    private fun requestData(isFirst:Boolean,pageSize: Int=API.PAGE_SIZE) {
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is added to mContext's container and results are delivered on the main
        // thread; the subscriber receives isFirst along with the activity.
        mContext.addSub().add(
                HttpClient.create().collectListPerson(pageNum, pageSize)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                ChatShoucangRequestDataObserver(
                                        this ,isFirst,mContext,this)
                        ))
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainFragment.PaySuccessEvent) {
        val eventType = event.eventType
        // Only events whose type equals the adapter hash string are handled, which is the same tag
        // passed to ChatBuyDialogFragment, so events from other screens are ignored.
        if (eventType == mAdapter.hashCode().toString()) {
            //显示支付成功对话框
            val fragment = ChatPaySuccessDialogFragment.newInstance("恋爱聊天请求已发送，请耐心等待对方回复")
            fragment.show(supportFragmentManager, ChatPaySuccessDialogFragment::class.java.name)
            requestData(true)

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatActivity.ChatTimeoutPayEvent) {
        val evenType = event.evenType
        if (evenType == mAdapter.hashCode().toString()) {
            //显示支付成功对话框
            val fragment: ChatPaySuccessDialogFragment = ChatPaySuccessDialogFragment.newInstance("恋爱续费成功")
            // The message is sent only when the user confirms the dialog, not when the event
            // arrives.
            fragment.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    requestSendSixin(event.userId)
                }
            })
            fragment.show(supportFragmentManager, ChatPaySuccessDialogFragment::class.java.name)
            requestData(true)

        }
    }

    private fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String {
        val gson = Gson()
        val s = gson.toJson(info)
        return s
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        val gson = Gson()
        val s = gson.toJson(info)
        return s
    }

    private fun messageSetAttr(message: EMMessage, json: String) {
        // The whole extension travels as one JSON string under the "isMsgExt" attribute.
        message.setAttribute("isMsgExt", json)
    }

    private fun requestSendSixin(userId: Int) {

        // The message body is the stored user name plus a fixed phrase, run through
        // StringUtil.encode, and the recipient id is the numeric userId as a string.
        val message = EMMessage.createTxtSendMessage(
                StringUtil.encode(getName(sharedPreferences(mContext)) + "守护了你们的恋情，你们的亲密度提升了"), userId.toString())
        //ext
        val msgBean = MessageExtBean()
        msgBean.userName = getName(sharedPreferences(mContext))
        msgBean.userHeadIcon = getUrl(sharedPreferences(mContext))

        // The recipient's name and icon are sent empty.
        msgBean.toUserHeadIcon = ""
        msgBean.toUserName = ""
        msgBean.isPayContinueChat=1
        val moneyInfo = ChatMoneyInfoBean()
        moneyInfo.isShowPrivate = 0
        // moneyInfo is stored as a JSON string inside MessageExtBean, so it ends up serialized
        // twice in the final attribute.
        msgBean.moneyInfo = toJsonMessageMoneyExt(moneyInfo)


        val json = toJsonMessageExt(msgBean)
        LogUtil.show("================" + json, "环信")
        messageSetAttr(message, json)

        message.chatType = EMMessage.ChatType.Chat
        // The send callback receives this activity and the recipient id.
        message.setMessageStatusCallback(ChatShoucangSendSixinCallback(this,userId))
        EMClient.getInstance().chatManager().sendMessage(message)

    }


    /**
     * Always shows the payment dialog and always returns true; the dialog carries the adapter hash
     * tag that the PaySuccessEvent handler matches.
     */
    fun isShowChatTipDialog(info: PersonInfoBean, zhifuType: Int): Boolean {

        //显示支付对话框
        val fragment = ChatBuyDialogFragment.newInstance(mAdapter.hashCode().toString(), info, false, zhifuType)
        fragment.show(supportFragmentManager, ChatBuyDialogFragment::class.java.name)

        return true
    }


    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val marginSpace = StringUtil.dp2px(12f)
        val paddingSpace = StringUtil.dp2px(6f)
        // Bottom padding with clipping off lets the last row scroll clear of the edge.
        recyclerView.setPadding(0, 0, 0, marginSpace)
        recyclerView.setClipToPadding(false)
        val W = App.displayW / 2 //半个屏幕宽度
        // Example: if displayW is 1080 and dp2px gives 36 and 18, then W = 540, itemW = 540 - 36 -
        // 18 = 486 and itemH = 583.2, which becomes 583.
        val itemW = W - marginSpace - paddingSpace
        val itemH = itemW * 1.2F

        val ref = AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>(null)
        val quickAdapter = ChatShoucangActivityInitMainRecyclerAdapterClosure(this, list, W, itemW, itemH.toInt(), marginSpace, paddingSpace, ref, R.layout.item_chat_shoucang, list).also { ref.set(it) }
        val layoutManager = GridLayoutManager(baseActivity, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration stops items from animating when they are rebound.
        itemAnimator.setChangeDuration(0)
        recyclerView.layoutManager = layoutManager
        recyclerView.setAdapter(quickAdapter)
        return quickAdapter
    }


    fun requestDeleteData(userId: Int, pos: Int) {
        // Shows loading before the request; the activity, userId and context go to
        // RequestDeleteDataSubscriber, and collectContent is called with the userId and 1.
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().collectContent(userId, 1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                ChatShoucangRequestDeleteDataObserver(
                                        this ,userId,mContext,this)
                        ))
    }


}
