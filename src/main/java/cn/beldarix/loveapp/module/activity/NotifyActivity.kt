/*
 * Shows a paged list of notifications under a title passed in by the caller, with pull-to-refresh
 * and load-more. Both gestures and the first load go through requestData, which fetches one page
 * and either replaces or extends the list shared with the adapter. pageNum and isLastPage carry
 * paging state between calls and decide whether load-more stays enabled and whether the bottom
 * footer is shown. The adapter is built once in initView before the first request, because the
 * response callback writes into it.
 */
package cn.beldarix.loveapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.NotifyListInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_notify.view.*

import rx.android.schedulers.AndroidSchedulers

/**
 * Description    :通知
 */
class NotifyActivity : AppBaseActivity() {
    override fun getLayoutId() = R.layout.activity_recycler_srl

    override fun getEmptyLayout(): View = srl


    companion object {
        /**
         * The title travels under the key "title", which onCreate reads back, so both sides must
         * use the same key.
         */
        fun newInstance(mContext: Context, title: String) {
            mContext.startActivity(Intent(mContext, NotifyActivity::class.java).apply {
                putExtra("title", title)
            })
        }
    }


    lateinit var mAdapter:BaseRecyclerAdapter<NotifyListInfoBean>
    private var title = ""
    /**
     * The next page to request: reset to 1 on refresh and incremented after each successful
     * response, so after page 1 arrives it holds 2.
     */
    var pageNum = 1
    /**
     * Overwritten by every successful response; it switches load-more on or off and decides
     * whether the footer is attached.
     */
    var isLastPage = true
    /**
     * The same instance is handed to the adapter, so every change here must be followed by an
     * adapter notify call.
     */
    val mList = ArrayList<NotifyListInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which puts this text into the header.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        mContext.initSrlMaterialHeader(srl)
        // Refresh reloads page 1 and replaces the list; load-more appends the page held in
        // pageNum.
        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setOnLoadmoreListener {
            requestData(false)
        }

        // Assigned before initData starts the first request, since the response handler uses
        // mAdapter.
        mAdapter = initMainRecyclerAdapter(mContext,recycler_view, mList)

        initData()
    }

    private fun initData() {
        super.showLoading()
        requestData(true)
    }

    /**
     * A retry restarts from the first page instead of resuming the last page number.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * 请求数据
     * @param isFirst Boolean
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create()
                .notifyList(pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<NotifyListInfoBean>>(mContext, this@NotifyActivity as BaseView) {
                    override fun next(t: BaseResponse<BasePageInfoBean<NotifyListInfoBean>>) {
                        // Runs on the main thread because of observeOn, which these view updates
                        // require.
                        showContentView()
                        // Both indicators are stopped whichever gesture started the request.
                        srl.finishLoadmore()
                        srl.finishRefresh()
                        t.data?.let {
                            // Advances only when data is present, so a response without data asks
                            // for the same page again next time.
                            pageNum++
                            isLastPage = it.isIsLastPage
                            srl.setEnableLoadmore(!isLastPage)

                            if (isFirst) {
                                mList.clear()
                            }
                            // Taken before the append so the inserted range starts at the old
                            // size: with 10 items and 10 more arriving, this notifies inserts at
                            // 10 with count 10.
                            val mPositionStart = mList.size
                            if (it.list != null) {
                                mList.addAll(it.list)
                            }
                            // A refresh cleared the list first, so the whole data set is reported
                            // as changed.
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (it.list != null) {
                                    mAdapter.notifyItemRangeInserted(mPositionStart, it.list.size)
                                }
                            }

                            // Only an empty list after this response shows the no-data view.
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The footer is attached only once the last page is in, and is removed
                            // otherwise so it cannot sit in the middle of a growing list.
                            if (isLastPage) {
                                //最后一页，显示footerView
                                recycler_view.addFooterView(mViewBottom)
                            } else {
                                recycler_view.removeFooterView(mViewBottom)
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        // The indicators stop with a failure flag; pageNum is unchanged, so the
                        // next load-more asks for the same page.
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                })
        )
    }


    /**
     * 初始化主页recyclerView
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: HeaderRecyclerView,
                                        list: ArrayList<NotifyListInfoBean>)
            : BaseRecyclerAdapter<NotifyListInfoBean> {

        val mAdapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(
                R.layout.item_notify, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    // The item is read from the shared list by the position the adapter passes in.
                    val info = list[position]

                    // A null or empty title is replaced by a fixed default heading.
                    view.title_text_mingxi.text = if (info.title.isNullOrEmpty()) "官方通知" else info.title
                    view.content_text_mingxi.text = info.content
                    view.time_text_mingxi.text = info.createTime.toYearMonthDayQianbao()
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        //设置竖向
        manager.orientation = LinearLayoutManager.VERTICAL
        // A thin divider inset 12 on each side, also drawn after the last item.
        val itemDecoration: LinearItemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1)
                .build()
        //使用自定义的divider            
        recyclerView.addItemDecoration(itemDecoration)
        //防止在刷新notifyItemChanged的时候item会一闪一闪的问题
        recyclerView.itemAnimator.changeDuration = 0
        // 设置布局管理器
        recyclerView.layoutManager = manager
        // 设置Adapter
        recyclerView.adapter = mAdapter
        // Returned so the caller can keep it in mAdapter for later notify calls.
        return mAdapter
    }


}
