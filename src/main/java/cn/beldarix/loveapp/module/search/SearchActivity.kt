/*
 * Searches people by keyword and keeps a per-type search history in LitePal. A keyword from the
 * search button or the keyboard's search action is stored on the adapter. requestData reads it
 * back both to record a history entry and to fetch a page through HttpClient's searchPerson, with
 * results handled on the main thread by SearchActivitySubscriber. Pull-to-refresh restarts at page
 * 1 and load-more keeps pageNum. insertData fills the history list from an async query filtered by
 * type, and a search hides that history panel.
 */
package cn.beldarix.loveapp.module.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.db.HistoryLitePal
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.AppTipDialogFragment
import kotlinx.android.synthetic.main.activity_search.*
import org.litepal.LitePal
import rx.android.schedulers.AndroidSchedulers

/**
 * 类描述：搜索
 */
class SearchActivity : AppBaseActivity() {


    private var searchHint: String = "搜索"
    /**
     * Replaced in onCreate by the "type" extra; it also selects which history rows are read, saved
     * and cleared.
     */
    var type: Int = 2
    lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
    val mListHistory = ArrayList<HistoryLitePal>()
    /**
     * Reset to 1 whenever requestData starts a fresh search.
     */
    var pageNum = 1
    var isLastPage = true
    val mList = ArrayList<PersonInfoBean>()

    companion object {
        const val MAX_NUM = 10
        // Starts the screen; onCreate reads back the "searchHint" and "type" extras set here.
        fun newInstance(mContext: Context, type: Int, searchHint: String = "搜索") {
            mContext.startActivity(Intent(mContext, SearchActivity::class.java)
                    .putExtra("searchHint", searchHint)
                    .putExtra("type", type)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which uses searchHint for the field's hint and type for the
        // history query.
        type = intent.getIntExtra("type", type)
        searchHint = intent.getStringExtra("searchHint")
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Registers a new SearchActivityResumeListener on the search field's layout pass each time
        // the screen resumes.
        search_edit.viewTreeObserver.addOnGlobalLayoutListener(
                SearchActivityOnResumeClosure(this)
        )
    }

    override fun initView() {
        search_edit.hint = searchHint
        search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(),
                InputFilter.LengthFilter(12))

        search_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext as Activity)
                val keyword = search_edit.text.toString()
                // An empty field starts no search; the adapter keeps the keyword because
                // requestData reads it from there.
                if (!TextUtils.isEmpty(keyword)) {
                    mAdapter.setKeyWord(keyword)
                    requestData(true)
                }
            }
        }
        search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext as Activity)
                val keyword = search_edit.text.toString()
                if (!TextUtils.isEmpty(keyword)) {
                    mAdapter.setKeyWord(keyword)
                    requestData(true)
                }
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        }

        // Assigned before any search can run, since both search listeners above and requestData
        // use the lateinit adapter.
        mAdapter = initMainRecyclerAdapter(this.mContext, recycler_view, mList)
        mContext.initSrlRecycler(srl, recycler_view, false)

        srl.setOnRefreshListener { requestData(true) }
        // Load-more passes false, so pageNum is not reset and no history entry is added.
        srl.setOnLoadmoreListener { requestData(false) }
        initData()
    }

    private fun initData() {
        delete_history.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val dialog = AppTipDialogFragment.newInstance("是否清空历史记录?")
                dialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // Deletes only this type's history, then requeries so the list shows it
                        // empty.
                        LitePal.deleteAll(HistoryLitePal::class.java, "type=?", type.toString())
                        insertData()
                    }
                })
                dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        //加载历史搜索
        insertData()

    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Loads this type's history newest first (by "time" descending) off the main thread and hands
     * it to SearchActivityInsertCallback.
     */
    fun insertData() {
        LitePal.where("type=?", type.toString())
                .order("time desc")
                .findAsync(HistoryLitePal::class.java)
                .listen(SearchActivityInsertDataClosure(this))
    }

    /**
     * For isFirst it restarts at page 1 and hands a new entry for the current keyword, with this
     * type and the current time in milliseconds, to SearchActivityRequestCallback along with this
     * type's history, newest first.
     */
    fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
            //添加到历史搜索
            val bean = HistoryLitePal()
            bean.keyword = mAdapter.getKeyWord()
            bean.type = type
            bean.time = System.currentTimeMillis().toString()
            LitePal.where("type=?", type.toString())
                    .order("time desc")
                    .findAsync(HistoryLitePal::class.java)
                    .listen(SearchActivityRequestDataClosure(bean))
        }
        search_history_tip_layout.visibility = View.GONE
        // The full loading view is shown only when content is hidden or nothing is listed yet;
        // otherwise the existing results stay with an inline loading state.
        if (isHideContent() || mList.isEmpty())
            showLoading()
        else
            setLoading(true)
        val api = HttpClient.create()
        // The subscription is added to the activity's addSub() collection, with results delivered
        // on the main thread.
        mContext.addSub().add(api.searchPerson(mAdapter.getKeyWord(),pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchActivitySubscriber(this, isFirst, mContext, this))
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: HeaderRecyclerView,
                                        list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val mAdapter = SearchActivityInitMainRecyclerAdapterClosure(this, list, R.layout.layout_chat_friend,list)
        val llm = LinearLayoutManager(baseActivity)
        llm.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_60)
                .setRightPadding(0f)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 stops items flashing when they are refreshed.
        itemAnimator.changeDuration = 0//去除刷新时的闪烁
        recyclerView.layoutManager = llm
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
