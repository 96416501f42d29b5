/*
 * Shows a paged list of DataInfoBean rows fetched by type and page number, with pull-to-refresh
 * and load-more both routed to requestData. Building the root layout and the first load wait until
 * the fragment is visible: onCreateView does them when it is already visible, otherwise the first
 * visible setUserVisibleHint does. mList is the same list the adapter renders, and each response
 * goes to XinpeiduiFragmentRequestDataClosure, which receives this fragment. Row click handlers
 * call back into requestShenheData, while requestSendSixin builds a text message carrying a JSON
 * extension attribute and sends it through the EMClient chat manager.
 */
package cn.beldarix.loveapp.module.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.chat.MessageExtBean

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.concurrent.atomic.AtomicReference

import rx.android.schedulers.AndroidSchedulers

class XinpeiduiFragment : BaseFragment() {
    companion object {
        /**
         * Stores type in the arguments bundle under "type", and onCreate reads it back, so an
         * instance built with the bare constructor keeps type 0.
         */
        fun newInstance(type: Int): XinpeiduiFragment {
            var fragement = XinpeiduiFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragement.setArguments(bundle)
            return fragement
        }
    }

    override fun getEmptyLayout(): View {
        // The !! operators throw if this runs before mView is set or if the layout has no srl
        // view.
        return mView!!.findViewById(R.id.srl)!!;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = getArguments()
        if (bundle != null) {
            // Reading from arguments rather than a field set in newInstance means type is restored
            // when Android recreates the fragment from its saved arguments.
            type = bundle.getInt("type")
        }
    }

    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    internal var type = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Does nothing until the root layout exists, since the views looked up below would not be
        // there yet.
        if (isInitRoot()) {
            if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh()) {
                mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0);
                // Lowers the maximum drag rate to 1 around the programmatic refresh, then sets it
                // back to 2.5 right after autoRefresh(0) is called.
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0);
                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Makes sure the setUserVisibleHint path starts loading at most once for each fragment
     * instance.
     */
    private var isFirstVisible = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
                // Skips the work if onCreateView already built the root, so the first request is
                // not sent twice.
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both branches do the same work, so this amounts to loading now only when the fragment is
        // visible and otherwise waiting for setUserVisibleHint.
        if (isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    /**
     * pageNum is reset to 1 by requestData(true), and nothing in this file ever increments it.
     */
    var pageNum: Int = 1
    var isLastPage: Boolean = true
    override fun initView(root: View) {
        // Passing mList makes the adapter and the fragment share one list, so changing mList
        // changes what the adapter shows.
        mAdapter = initMainRecyclerAdapter(mContext, root.findViewById(R.id.recycler_view), mList)
        mContext.initSrlMaterialHeader(root.findViewById(R.id.srl));
        root.findViewById<SmartRefreshLayout>(R.id.srl).setBackgroundColor(root.resources.getColor(R.color.gray_f2))
        root.findViewById<HeaderRecyclerView>(R.id.recycler_view).setBackgroundColor(root.resources.getColor(R.color.gray_f2))
        // A pull refresh starts again from page 1, while load-more keeps the current pageNum.
        root.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        root.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    private fun initData() {
        // The loading state is shown before the first request, and retry re-sends the same page-1
        // request.
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    val mList = ArrayList<DataInfoBean>()
    private fun requestData(isFirst: Boolean) {
        // For example, after a refresh pageNum is 1, and a later load-more asks for whatever page
        // number it holds at that time.
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is added to the collection returned by addSub, and results are observed
        // on the Android main thread so the handler can touch views.
        mContext.addSub()
                .add(HttpClient.create().peiduiListPerson(type, pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(XinpeiduiFragmentRequestDataClosure(this, isFirst, mContext, this)))
    }


    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.clipToPadding = false
        // The AtomicReference works as a holder, so the adapter closure and its click listeners
        // can reach the adapter itself through adapter.mAdapter.get(). It stays null until the set
        // call below, so nothing may read it while the closure is being built.
        val mAdapter = AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>(null)

        mAdapter.set(XinpeiduiFragmentInitMainRecyclerAdapterClosure(this, list, mAdapter, baseActivity, R.layout.item_xinpeidui, list))
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 turns off the change animation when an item is updated in place.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter.get()!!
        return mAdapter.get()!!
    }

    private fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String {
        var gson = Gson()
        var string = gson.toJson(info)
        return string
    }

    private fun toJsonMessageExt(info: MessageExtBean): String {
        var gson = Gson()
        var string = gson.toJson(info)
        return string
    }

    private fun messageSetAttr(message: EMMessage, json: String) {
        // Stores the whole extension as one JSON string under the key "isMsgExt".
        message.setAttribute("isMsgExt", json)
    }

    /*开始聊天请求*/
    internal fun requestSendSixin(userId: Int, toUserHeadIcon: String, toUserName: String) {
        // Sends a text message to the conversation whose id is userId in decimal form, with the
        // fixed greeting passed through StringUtil.encode.
        var msg = EMMessage.createTxtSendMessage(
                StringUtil.encode("我们是情侣了，开始聊天吧！"), userId.toString())
        var msgBean = MessageExtBean()
        msgBean.userName = sharedPreferences(mContext as Context).getName()
        msgBean.userHeadIcon = sharedPreferences(mContext as Context).getUrl()
        msgBean.toUserHeadIcon = toUserHeadIcon
        msgBean.toUserName = toUserName
        // moneyInfo is turned into its own JSON string before msgBean is serialized, so the
        // attribute holds JSON with a nested JSON string inside.
        msgBean.setIsFirstTipMsg(1)
        var moneyInfo = ChatMoneyInfoBean()
        moneyInfo.setIsShowPrivate(0)
        msgBean.moneyInfo = toJsonMessageMoneyExt(moneyInfo)
        var messageExt = toJsonMessageExt(msgBean)
        LogUtil.show("================" + messageExt, "环信")
        messageSetAttr(msg, messageExt)
        msg.chatType = EMMessage.ChatType.Chat// 设置消息类型
        // The status callback is set before sendMessage, so every status update for this message
        // reaches it.
        msg.setMessageStatusCallback(XinpeiduiFragmentRequestSendSixinClosure(this, toUserName, userId))
        EMClient.getInstance().chatManager().sendMessage(msg)
    }

    internal fun requestShenheData(info: DataInfoBean, objectId: Int, status: Int, statusOld: Int, textview: TextView) {
        // Turns off the tapped text view and shows loading before the request, which blocks repeat
        // taps. The same view, the new status and the old status are all passed on to the response
        // closure.
        textview.isEnabled = false
        setLoading(true)
        mContext.addSub().add(HttpClient.create().shenhePeidui(objectId, status).observeOn(AndroidSchedulers.mainThread())
                .subscribe(XinpeiduiFragmentRequestShenheDataClosure(this, textview, status, info, objectId, statusOld, mContext, this)))
    }
}
