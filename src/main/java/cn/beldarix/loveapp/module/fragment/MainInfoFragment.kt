/*
 * Shows BaseDataBean items in a pull-to-refresh RecyclerView and loads them lazily. The first load
 * runs in onCreateView if the fragment is visible, or otherwise the first time setUserVisibleHint
 * reports it visible; either way it runs initRootLayout and then initData. initView wires the
 * adapter, the refresh header and the refresh and load-more listeners, and both listeners go
 * through requestData. onCreate reads the arguments from newInstance, and isNest shapes the empty
 * layout and refresh setup. setDeleteText lets a host attach a delete button that asks for
 * confirmation first.
 */
package cn.beldarix.loveapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainInfoFragment : BaseFragment() {
    companion object {
        /**
         * Stores the arguments under the keys onCreate reads back. The defaults give type 0,
         * userId 0 and a non-nested list.
         */
        fun newInstance(type: Int = 0, userId: Int = 0, isNest: Boolean = false): MainInfoFragment {
            val fragment = MainInfoFragment()
            val bundle = Bundle()
            bundle.putInt("userId", userId)
            bundle.putInt("type", type)
            bundle.putBoolean("isNest", isNest)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var isNest: Boolean = false
    private var type: Int = 0
    private var userId: Int = 0
    /**
     * Cleared on the first visible call of setUserVisibleHint, so later visibility changes never
     * repeat the first load.
     */
    private var isFirstVisible: Boolean = true
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getInt("type")
            userId = arguments!!.getInt("userId")
            isNest = arguments!!.getBoolean("isNest")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Runs only if pull-to-refresh is enabled: it scrolls to the top and starts a refresh with no
     * delay. The header drag rate is set to 1 for that automatic refresh and then restored to 2.5
     * for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()){
            val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
            if (srl.isEnableRefresh){
                mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
                mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            val eventType = event.eventType
            when (eventType) {
                // Events meant for this list carry the adapter's hash code as their type, so each
                // fragment instance reacts only to its own adapter.
                mAdapter.hashCode().toString() -> {
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isInitView keeps this from running before the view exists, and the isInitRoot check
        // skips the load if onCreateView already built the root.
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {//防止重复初始化数据
                isFirstVisible = false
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
        // Both branches load only while the fragment is visible, with or without a parent
        // fragment. An invisible fragment waits for setUserVisibleHint instead.
        if (isHasPrentFragment() && isUserVisible()) {//有父类并且父类可见时才可以初始化数据
            initRootLayout()
            initData()
        } else if (!isHasPrentFragment() && isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mContext.initSrlMaterialHeader(mView.findViewById<SmartRefreshLayout>(R.id.srl))
        getMEmptyLayout().setIsNest(isNest)
        mContext.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view) as RecyclerView,!isNest)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object :OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    private var pageNum: Int = 1//页码
    private var isLastPage = true

    /**
     * Both the refresh and load-more indicators are closed and the content view is shown at once.
     * isFirst only decides whether pageNum goes back to 1.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        showContentView()
    }

    private fun initData() {
        // The loading view shown here is replaced straight away by the showContentView call inside
        // requestData.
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
        // A retry reloads starting again from the first page.
        requestData(true)
    }

    /**
     * Assigned in initView, and eventInfo reads its hash code, so eventInfo relies on initView
     * having run first.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private val mList = ArrayList<BaseDataBean>()

    /**
     * Builds an adapter that inflates item_main rows into MainViewHolder instances. It attaches
     * the adapter with a vertical LinearLayoutManager and returns it so the fragment can keep a
     * reference.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_main, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = list[position]
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        val animator = recyclerView.itemAnimator
        // A zero change duration makes item updates redraw in place without the default change
        // animation.
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private var deleteText: TextView? = null

    /**
     * 设置删除监听
     */
    fun setDeleteText(deleteText: TextView) {
        this.deleteText = deleteText
        deleteText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps that isFastClick reports as too quick are ignored, which keeps repeated
                // taps from stacking confirmation dialogs.
                if (!mContext.isFastClick()) {
                    val tipFragment = AppTipDialogFragment.newInstance("确定删除数据吗？")
                    // requestDeleteData is reached only through this listener's onConfirmClick
                    // callback.
                    tipFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestDeleteData()
                        }

                    })
                    tipFragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }

        })
    }

    internal fun requestDeleteData() {
    }
}
