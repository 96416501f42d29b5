/*
 * Shows a paged list of wallet records from the server, with pull-to-refresh and load-more.
 * newInstance starts the screen with a flag and a title as intent extras, and onCreate reads them
 * before initView wires the refresh layout and adapter and requests the first page. requestData
 * shares pageNum, isLastPage and mList with the adapter: a first request resets the page and
 * replaces the list, while later requests append to it. The isChongzhi flag picks the request
 * filter, hides or shows the withdrawal status tag, and turns row clicks off or on.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.WalletInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

class QianbaoMingxiActivity : AppBaseActivity() {

    /**
     * When true, the request sends no type filter, rows hide the status tag and clicks are
     * ignored; when false, the request passes 1.
     */
    private var isChongzhi = false
    /**
     * Filled from the intent in onCreate, then copied into the header by initView.
     */
    private var title = ""

    private lateinit var mAdapter: BaseRecyclerAdapter<WalletInfoBean>

    /**
     * Next page to ask for; a first request sets it back to 1, and each response with data moves
     * it forward.
     */
    private var pageNum = 1
    /**
     * Starts as true until a response reports otherwise; it controls load-more and the bottom
     * footer.
     */
    private var isLastPage = true

    override fun getLayoutId() = R.layout.activity_recycler_srl

    /**
     * Returns the refresh layout as the view that the base class is given as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the field's initial false when the extra is absent.
        isChongzhi = intent.getBooleanExtra("isChongzhi", isChongzhi)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title

        mContext.initSrlMaterialHeader(findViewById(R.id.srl))
        // A pull-to-refresh restarts from page one, while load-more asks for whatever page pageNum
        // holds.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
        mAdapter = initMainRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)

        initData()
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * isFirst picks whether the response replaces mList or is appended to it.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
            HttpClient.create().walletList(pageNum, if (isChongzhi) null else 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<WalletInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<WalletInfoBean>>) {
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            // For example, once page 1 arrives pageNum becomes 2, so the next
                            // load-more asks for page 2.
                            pageNum++
                            // true 如果已加载完全部数据
                            isLastPage = data.isIsLastPage
                            findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            // Both indicators are closed whichever gesture started the request, so
                            // neither keeps spinning.
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (isFirst) mList.clear()
                            // The size is read after any clear and before adding, so it marks
                            // where the new rows begin. If 20 rows are held and 10 arrive, rows 20
                            // to 29 are announced as inserted.
                            val position = mList.size
                            mList.addAll(data.list)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                // On a page append, only the new range is announced, so rows
                                // already on screen are not rebound.
                                data.list?.apply {
                                    mAdapter.notifyItemRangeInserted(position, size)
                                }
                            }
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The footer is present only on the last page, and it is removed
                            // otherwise so it does not linger after a refresh shows that more
                            // pages exist.
                            if (isLastPage) {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                            } else {
                                findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    // Both indicators close as failed; pageNum and mList are left unchanged, so
                    // the next load-more asks for the same page again.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }
                })
        )
    }

    /**
     * Builds the row adapter over the shared list and attaches it, a vertical layout and dividers
     * to the given recycler view.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<WalletInfoBean>
    ): BaseRecyclerAdapter<WalletInfoBean> {
        val mAdapter =
            object : BaseRecyclerAdapter<WalletInfoBean>(R.layout.item_qianbaomingxi, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                //此处的Viewholder是上面getViewholder返回的对象
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val view = holder.itemView
                        val info = list[position]
                        view.findViewById<TypeFaceTextView>(R.id.title_text_mingxi).text =
                            info.description
                        // Amounts of zero or more get a leading plus, so 0 shows as "+" followed
                        // by the formatted value; negative amounts show only what formatPrice
                        // returns.
                        if (info.money >= 0) {
                            view.findViewById<TypeFaceTextView>(R.id.money_tip_text_mingxi).text =
                                "${"+"}${StringUtil.formatPrice(info.money)}"
                        } else {
                            view.findViewById<TypeFaceTextView>(R.id.money_tip_text_mingxi).text =
                                "${""}${StringUtil.formatPrice(info.money)}"
                        }
                        view.findViewById<TypeFaceTextView>(R.id.time_text_mingxi).text =
                            info.createTime.toYearMonthDayQianbao()
                        // The status tag is hidden when isChongzhi is true and shown only on
                        // withdrawal records.
                        if (isChongzhi) {
                            view.findViewById<TypeFaceTextView>(R.id.tixian_tip_text).visibility =
                                View.GONE
                        } else {
                            view.findViewById<TypeFaceTextView>(R.id.tixian_tip_text).visibility =
                                View.VISIBLE
                            // The tag is selected only while status is 0.
                            view.findViewById<TypeFaceTextView>(R.id.tixian_tip_text).isSelected =
                                info.status == 0
                            // Status 0 means withdrawal in progress, 1 means withdrawal complete
                            // and 2 means withdrawal failed; any other value leaves the tag blank,
                            // which clears text left over from a recycled row.
                            when (info.status) {
                                0 -> {
                                    view.findViewById<TypeFaceTextView>(R.id.tixian_tip_text).text =
                                        "提现中"
                                }
                                1 -> {
                                    view.findViewById<TypeFaceTextView>(R.id.tixian_tip_text).text =
                                        "提现完成"
                                }
                                2 -> {
                                    view.findViewById<TypeFaceTextView>(R.id.tixian_tip_text).text =
                                        "提现失败"
                                }
                                else -> {
                                    view.findViewById<TypeFaceTextView>(R.id.tixian_tip_text).text =
                                        ""
                                }
                            }
                        }

                    }
                }
            }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Clicks do nothing when isChongzhi is true or when isFastClick reports a rapid
                // repeat tap.
                if (isChongzhi || baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
                // A row with no target opens nothing.
                if (info.target.isNullOrEmpty()) return
                ZhangdanDetailActivity.newInstance(baseActivity, info.target ?: "")
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL

        // Draws a thin gray divider under every row, including the last one, inset on both sides.
        val decor = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(true)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(decor)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration removes the change animation when rows are rebound.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }

    /**
     * Backing list shared by requestData and the adapter. It is set up when the object is
     * constructed, so it already exists when initView hands it to the adapter.
     */
    private val mList = arrayListOf<WalletInfoBean>()

    companion object {
        // Starts the screen with the flag and title that onCreate reads back from the intent.
        fun newInstance(mContext: Context, isChongzhi: Boolean, title: String) {
            mContext.startActivity(
                Intent(
                    mContext,
                    QianbaoMingxiActivity::class.java
                ).putExtra("isChongzhi", isChongzhi).putExtra("title", title)
            )
        }
    }
}
