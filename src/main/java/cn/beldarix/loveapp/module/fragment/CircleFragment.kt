/*
 * Shows a paged feed of posts for one user id in a pull-to-refresh list, with a header view
 * showing that user's profile. Loading starts from onCreateView or from the first visible hint and
 * runs through requestData. On a first-page load requestData also fetches the profile for
 * initViewTop, and each response goes to a separate closure object along with the fragment. mList
 * is the one list the adapter shows, so changing it and notifying mAdapter updates the screen. The
 * EventBus handlers act only on events whose eventType equals the adapter's hashCode string,
 * except the RefreshCircleEvent handler, which always reloads.
 */
package cn.beldarix.loveapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.CommentEvent
import cn.beldarix.baseframe.basebean.MultiLikeEvent
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.layoutmanage.ScrollLinearLayoutManager
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.PinglunDialogFragment
import cn.beldarix.loveapp.module.activity.FabuPhotoTextActivity
import cn.beldarix.loveapp.module.activity.UpdateUserInfoActivity
import cn.beldarix.loveapp.module.activity.UserInfoActivity
import cn.beldarix.loveapp.widget.LayoutCircleTop
import cn.beldarix.loveapp.widget.MaterialHeader2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.concurrent.atomic.AtomicReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class CircleFragment : BaseFragment() {

    /**
     * Account whose feed and profile are requested; it stays 0 when no arguments are set, and
     * Bundle.getInt also returns 0 for a missing key.
     */
    private var userId = 0

    /**
     * When true, initView hides the title bar; otherwise the bar is shown and padded below the
     * status bar.
     */
    private var isBotFragment = false

    /**
     * Draft comment text: each new comment dialog starts with it, and the dialog's text is written
     * back on dismiss, so an unsent comment survives closing and reopening the dialog.
     */
    internal var content = ""

    companion object {
        /**
         * Puts both values in the arguments Bundle; onCreate reads them back under the same keys,
         * so the key strings in the two places must match.
         */
        fun newInstance(userId: Int = 0, isBotFragment: Boolean = false) =
            CircleFragment().apply {
                arguments = Bundle().apply {
                    putInt("userId", userId)
                    putBoolean("isBotFragment", isBotFragment)
                }
            }
    }

    /**
     * Ensures the load triggered by the visible hint runs at most once per fragment instance.
     */
    private var isFirstVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults above stay in place.
        arguments?.let {
            userId = it.getInt("userId")
            isBotFragment = it.getBoolean("isBotFragment")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads only the first time the fragment becomes visible after its view exists, and only
        // if the root layout is not yet set up; later hint changes do nothing.
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.fragment_circle

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * Builds the root layout and starts a first-page load every time the view is created, then
     * returns the view the base class keeps in mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Skips the call before the root is set up or while pull-to-refresh is disabled.
        if (isInitRoot() && mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh()) {
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).apply {
                // The drag rate is 1 when autoRefresh(0) starts the refresh with no delay, then
                // goes back to 2.5 for later manual pulls.
                setHeaderMaxDragRate(1f)
                autoRefresh(0)
                setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Reloads from page 1 unless the layout is already refreshing, so two first-page loads do not
     * overlap.
     */
    fun refreshData() {
        if (isInitRoot()) {
            if (!mView.findViewById<SmartRefreshLayout>(R.id.srl).isRefreshing)
                requestData(true)
        }
    }

    override fun initView(mView: View) {
        // Stays 0 below KitKat, so the title bar gets no extra top padding there.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        // The header view holds the profile area and an empty-state block; the block starts hidden
        // here and only its text is set.
        mViewTop = LayoutCircleTop(mContext)
        mViewTop.findViewById<TypeFaceTextView>(R.id.no_data_text).text="还没有内容呢"
        mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addHeaderView(mViewTop)
        // isFastClick drops rapid repeat taps, so only one publish screen opens.
        mView.findViewById<ImageButton>(R.id.fabu_btn).setOnClickListener {
            if (!mContext.isFastClick()) {
                FabuPhotoTextActivity.newInstance(mContext)
            }
        }
        if (!isBotFragment) {
            mView.findViewById<FrameLayout>(R.id.title_layout).visibility = View.VISIBLE
            mView.findViewById<FrameLayout>(R.id.title_layout).setPadding(0, statusHeight, 0, 0)
        } else {
            mView.findViewById<FrameLayout>(R.id.title_layout).visibility = View.GONE
        }

        // The adapter is built over mList itself, not a copy.
        mAdapter = initMainRecyclerAdapter(
            mContext,
            mView.findViewById(R.id.recycler_view),
            mList
        )
        val header = MaterialHeader2(mContext)
        header.setColorSchemeColors(mView.resources.getColor(R.color.main_color))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setRefreshHeader(header)
        // The base activity links the refresh layout to the list before the listeners are set.
        mContext.initSrlRecycler(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.recycler_view)
        )
        // A pull reloads from page 1 with the profile, and load-more asks for the page in pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Page the next dataList call asks for; requestData resets it to 1 on a first-page load and
     * otherwise sends it unchanged.
     */
    var pageNum = 1
    var isLastPage = true
    /**
     * Same instance the adapter shows, so changes here followed by a notify call change the list
     * on screen.
     */
    val mList = ArrayList<DataInfoBean>()
    /**
     * Assigned in initView; a lateinit read before that throws, and the event handlers read it
     * only after isInitRoot().
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    internal lateinit var mViewTop: View

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * Also reached by tapping the header's empty-state block; reloads page 1 and the profile.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun initViewTop(info: PersonInfoBean) {
        var photo = info.headIcon
        // The background uses the first picture-wall photo when pictureWall parses to a non-empty
        // list, and the head icon otherwise; e.g. an empty pictureWall leaves photo as headIcon.
        if (!info.pictureWall.isNullOrEmpty()) {
            val listPhoto = StringUtil.getPhotoRealList(
                info.pictureWall
            )
            if (listPhoto.isNotEmpty()) {
                photo = listPhoto[0]
            }
        }
        mViewTop.findViewById<ImageView>(R.id.header_back_img_circle_top).setImageURL(photo)
        mViewTop.findViewById<TypeFaceTextView>(R.id.name_text_circle_top).text = info.nickname
        // Any non-zero vipStatus marks the name as selected and puts the VIP drawable at its end;
        // 0 clears every compound drawable.
        mViewTop.findViewById<TypeFaceTextView>(R.id.name_text_circle_top).isSelected = info.vipStatus != 0
        if (info.vipStatus != 0) {
            mViewTop.findViewById<TypeFaceTextView>(R.id.name_text_circle_top).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
        } else {
            mViewTop.findViewById<TypeFaceTextView>(R.id.name_text_circle_top).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // Avatar is drawn 60dp by 60dp with 6dp rounded corners.
        mViewTop.findViewById<ImageView>(R.id.header_icon_img_circle_top).setImageURLRound(
            info.headIcon,
            StringUtil.dp2px(6f),
            false,
            StringUtil.dp2px(60f),
            StringUtil.dp2px(60f)
        )
        mViewTop.findViewById<ImageView>(R.id.header_back_img_circle_top).setOnClickListener {
            if (!mContext.isFastClick()) {
                // Tapping the background of one's own profile opens the edit screen, and any other
                // profile opens its user page; tapping the avatar always opens the user page.
                if (info.id == mContext.userID) {
                    UpdateUserInfoActivity.newInstance(mContext)
                } else {
                    UserInfoActivity.newInstance(mContext, info.nickname, info.id)
                }

            }
        }
        mViewTop.findViewById<ImageView>(R.id.header_icon_img_circle_top).setOnClickListener {
            if (!mContext.isFastClick()) {
                UserInfoActivity.newInstance(mContext, info.nickname, info.id)
            }
        }
        mViewTop.findViewById<LinearLayout>(R.id.no_data_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                retry()
            }
        }
    }

    private fun initData() {
        // Shows the loading state before the first request goes out.
        showLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // A first-page load also refreshes the header profile and resets paging before dataList is
        // called.
        if (isFirst) {
            requestUserInfo()
            pageNum = 1
        }
        // The subscription is registered with the activity's holder, and results arrive on the
        // main thread. The closure gets isFirst to tell a reload from a next page, and it gets the
        // fragment twice, as owner and as the observer's second argument.
        mContext.addSub().add(
            HttpClient.create().dataList(
                userId,
                pageNum
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CircleFragmentRequestDataClosure(
                        this@CircleFragment,
                        isFirst,
                        mContext,
                        this
                    )
                )
        )
    }

    private fun requestUserInfo() {
        mContext.addSub().add(
            HttpClient.create().getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        // A response with null data leaves the header unchanged; errors go to the
                        // base observer.
                        if (t.data != null) {
                            initViewTop(t.data!!)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }

    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // The holder starts empty so the adapter can take a reference to itself at construction,
        // and it is filled right after; list is passed in two argument positions.
        val mAdapter = AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>(null)
        mAdapter.set(
            CircleMainRecyclerAdapter(
                this, list, mAdapter, baseActivity,
                R.layout.item_dongtai,
                list
            )
        )
        val manager = ScrollLinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        // Dividers stay 12dp from both edges, and no line is drawn above the first item while one
        // is drawn below the last.
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)//下划线高度为0.5dp
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(true)
            .setShowFirstLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(itemDecoration)
        // 设置item变化动画时间为 0
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter.get()
        // Cannot be null, since set was called just above.
        return mAdapter.get()!!
    }

    /**
     * Shows the loading state and asks the server to delete post objectId;
     * CircleFragmentRequestDeleteDataClosure handles the response with the fragment and objectId.
     */
    fun requestDeleteData(objectId: Int, pos: Int) {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().deleteInfo(objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CircleFragmentRequestDeleteDataClosure(
                        this,
                        objectId,
                        mContext,
                        this
                    )
                )
        )
    }

    /**
     * Shows the loading state and posts the comment text as a reply to replyId on objectId; the
     * closure gets the fragment and objectId.
     */
    private fun requestAddComment(objectId: Int, replyId: Int, content: String) {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().addComment(objectId, replyId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CircleFragmentRequestAddCommentClosure(
                        this,
                        objectId,
                        mContext,
                        this
                    )
                )
        )
    }

    fun requestCommentList(
        objectInfo: DataInfoBean, pos: Int,
        loadMoreLayout: View,
        loadMoreText: View,
        loadMoreLoading: View
    ) {
        // Flags the post as loading and swaps its load-more text for a spinner; INVISIBLE keeps
        // the text's space, so the row does not change height. The closure gets all three views so
        // it can restore them.
        objectInfo.isLoading = true
        loadMoreText.visibility = View.INVISIBLE
        loadMoreLoading.visibility = View.VISIBLE
        // Comment pages are tracked per post in objectInfo.pageNum, separately from the feed's
        // pageNum.
        mContext.addSub().add(
            HttpClient.create().commentList(objectInfo.id, objectInfo.pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CircleFragmentRequestCommentListClosure(
                        this, objectInfo, pos,
                        loadMoreLayout,
                        loadMoreText,
                        loadMoreLoading, mContext, this
                    )
                )
        )
    }

    fun requestDeleteComment(
        objectId: Int,
        pos: Int,
        commentId: Int,
        commentList: ArrayList<DataInfoBean>
    ) {
        // Deletes by commentId only; the closure gets commentList, commentId and pos to handle the
        // response.
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().deleteComment(commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CircleFragmentRequestDeleteCommentClosure(
                            this,
                            commentList,
                            commentId,
                            pos,
                            mContext,
                            this
                        )
                )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: CommentEvent) {
        if (isInitRoot()) {
            // Only events tagged with this adapter's hashCode string are handled, so another
            // list's comment taps do not open a dialog here.
            if (event.eventType == mAdapter.hashCode().toString()) {
                // Prefills the dialog with the saved draft in content.
                val fragment = PinglunDialogFragment.newInstance(
                    0,
                    event.objectId, event.replyId, content, event.contentHint, true
                )
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onDismiss(contentComment: CharSequence) {
                        super.onDismiss(contentComment)
                        // Keeps whatever was typed for the next dialog.
                        content = contentComment.toString()
                    }

                    override fun onConfirmClick(content: String) {
                        super.onConfirmClick(content)
                    }

                    override fun onConfirmClick(objectId: Int, commentId: Int, replyId: Int, content: String) {
                        super.onConfirmClick(objectId, commentId, replyId, content)
                        // Sends the dialog's commentId argument as the object to comment on, along
                        // with replyId and the text.
                        requestAddComment(commentId, replyId, content)
                    }

                })
                // Shown through childFragmentManager, tagged with the dialog's class name.
                fragment.show(childFragmentManager, PinglunDialogFragment::class.java.name)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuPhotoTextActivity.RefreshCircleEvent) {
        // Not filtered by eventType: any RefreshCircleEvent reloads page 1 and the profile once
        // the root is set up.
        if (isInitRoot()) {
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MultiLikeEvent) {
        if (isInitRoot()) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                // Opens the profile of the user named in the event.
                UserInfoActivity.newInstance(mContext, event.name, event.userId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot()) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                // Only operateType 6 is handled; other values are ignored.
                when (event.operateType) {
                    6 -> {
                        val size = mList.size
                        // Linear scan that updates only the first item whose id matches and then
                        // stops; e.g. with ids [5, 9, 12] and operateId 9, item 1 takes the
                        // event's praise flag, count and list, and notifyItemChanged(1) runs. With
                        // no match, nothing changes.
                        for (i in 0 until size) {
                            val item = mList[i]
                            if (item.id == event.operateId) {
                                item.isPraise = event.resultBean.result
                                item.praiseNum = event.resultBean.no
                                item.praiseList.clear()
                                item.praiseList.addAll(event.resultBean.list)
                                mAdapter.notifyItemChanged(i)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

}
