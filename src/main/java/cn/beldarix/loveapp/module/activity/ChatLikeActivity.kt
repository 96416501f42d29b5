/*
 * Shows the user's partner list from the server in a pull-to-refresh, load-more vertical list,
 * where each row opens a chat or a profile. onCreate calls initView, which wires the refresh
 * layout to requestData, builds the adapter over mList and then triggers the first load.
 * requestData fetches lianrenList for pageNum and hands the result, together with this activity
 * and the isFirst flag, to RequestDataSubscriber on the main thread. The activity and the adapter
 * share mList, and rows are bound straight from it by position. initMainRecyclerAdapter builds a
 * two-column grid alternative on the same list.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.guide.XieyiActivity

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import kotlinx.android.synthetic.main.activity_recycler_srl.*

import rx.android.schedulers.AndroidSchedulers

/**
 * 描述: 我的恋人列表页
 */
class ChatLikeActivity : AppBaseActivity() {

    /**
     * Supplies the layout whose views (srl, recycler_view, biaoti_text, more_img) are reached
     * through the synthetic properties used in initView.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    /**
     * Returns the refresh layout as the view the base class treats as its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById(R.id.srl)
    }

    /**
     * Assigned in initView, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Page sent to lianrenList; requestData only ever resets it to 1, on a refresh.
     */
    internal var pageNum = 1
    internal var isLastPage = true
    /**
     * Same list object the adapter binds from, so changing it changes what the rows show once the
     * adapter is notified.
     */
    internal val mList = arrayListOf<DataInfoBean>()

    companion object {
        // Starts the screen with no extras, so nothing has to be read from the intent.
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ChatLikeActivity::class.java))
        }
    }

    /**
     * initView is called here explicitly, after super.onCreate, so the layout already exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        biaoti_text.text = "我的恋人"
        more_img.visibility = View.GONE
        more_img.setImageResource(R.drawable.ic_more_title)
        // The button is made GONE above, so this rules-page handler runs only while it is shown; a
        // tap returns early when isFastClick reports true.
        more_img.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 2, "规则介绍")
        }

        val baseActivity = mContext
        //srl
        baseActivity.initSrlMaterialHeader(srl)
        // Pull-to-refresh reloads from page 1, while load-more keeps the current pageNum.
        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setOnLoadmoreListener {
            requestData(false)
        }
        //recycler
        val recyclerView = recycler_view
        // The adapter is created before initData, so it already exists when the first response
        // arrives.
        mAdapter = initMainFriendRecyclerAdapter(baseActivity, recyclerView, mList)
        //初始化数据
        initData()
    }

    private fun initData() {
        // The loading state is shown before the first page is requested.
        showLoading()
        requestData(true)
    }

    /**
     * Retry restarts from page 1, just as a refresh does.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // For example, a refresh after pages up to 3 have loaded sets pageNum back to 1, while
        // load-more sends the current value unchanged.
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is registered through mContext.addSub(), and observeOn makes the
        // subscriber run on the UI thread.
        mContext.addSub().add(
            HttpClient.create().lianrenList(pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChatLikeActivityRequestDataClosure(this, isFirst, mContext, this))
        )
    }

    /*聊天的好友列表adapter*/
    private fun initMainFriendRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // The anonymous adapter inflates layout_chat_friend for each row and binds from the list
        // passed in, which is mList.
        val mAdapter: BaseRecyclerAdapter<DataInfoBean> =
            object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.layout_chat_friend,
                list
            ) {
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    // getViewHolder below always creates a MainViewHolder, so this check passes
                    // for every row.
                    if (holder is MainViewHolder) {
                        LogUtil.show("====initView执行======", "recyclerview")
                        val view = holder.itemView
                        val info = list[position]
                        val messageItemCode = hashCode().toString()
                        //点击整条item
                        view.findViewById<LinearLayout>(R.id.person_root_layout)
                            .setOnClickListener {
                                if (this@ChatLikeActivity.mContext.isFastClick()) return@setOnClickListener
                                // Chat takes the user id as a String, while the profile screen
                                // below takes the raw id.
                                ChatActivity.newInstance(this@ChatLikeActivity.mContext, info.userInfo.nickname, info.userInfo.id.toString())
                            }
                        //点击好友头像
                        view.findViewById<ImageView>(R.id.header_icon_person)
                            .setOnClickListener {
                                if (this@ChatLikeActivity.mContext.isFastClick()) return@setOnClickListener
                                UserInfoActivity.newInstance(this@ChatLikeActivity.mContext, info.userInfo.nickname, info.userInfo.id)
                            }
                        //隐藏好友私信内容
                        view.findViewById<TypeFaceTextView>(R.id.content_text_message).visibility = View.GONE
                        //设置好友头像
                        setImageURLRound(view.findViewById<ImageView>(R.id.header_icon_person),
                            info.userInfo.headIcon, StringUtil.dp2px(6F), false, StringUtil.dp2px(40F), StringUtil.dp2px(40F))
                        //设置好友用户名
                        view.findViewById<TypeFaceTextView>(R.id.name_person).isSelected = info.userInfo.vipStatus != 0
                        // Both branches set the drawable, so a recycled row never keeps the VIP
                        // icon from an earlier user.
                        if (info.userInfo.vipStatus != 0) {//显示vip标志
                            view.findViewById<TypeFaceTextView>(R.id.name_person)
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
                        } else {
                            view.findViewById<TypeFaceTextView>(R.id.name_person)
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        view.findViewById<TypeFaceTextView>(R.id.name_person).text = info.userInfo.nickname
                        // The row layout also carries message details, so the pin tip, unread
                        // count, time and swipe menu are hidden or disabled on every bind.
                        view.findViewById<TypeFaceTextView>(R.id.zhiding_tip_message).visibility = View.GONE
                        //隐藏未读私信数量
                        view.findViewById<TypeFaceTextView>(R.id.message_num_text).visibility = View.INVISIBLE
                        //隐藏消息时间
                        view.findViewById<TypeFaceTextView>(R.id.time_text).visibility = View.GONE
                        //禁用侧滑item
                        view.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).isSwipeEnable = false
                    }
                }

                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }
            }
        // The list is a single vertical column.
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        //添加分割线
        val itemDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)// 分割线的宽度
            .setLeftPadding(R.dimen.dp_60)// 分割线的左边偏移
            .setRightPadding(0f)// 分割线的右边偏移
            .setShowLastLine(true)
            .setColorResource(R.color.gray_e1)
            .build()
        // The divider is 0.5dp thick, indented 60dp on the left, and is also drawn under the last
        // row.
        recyclerView.addItemDecoration(itemDecoration)
        //改变item的动画执行时间
        (recyclerView.itemAnimator).changeDuration = 0
        recyclerView.layoutManager = manager
        // The adapter is attached last, after the decoration and layout manager are set.
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /*界面recyclerview的adapter*/
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        // Item size worked for displayW 1080 at density 3: margin 36, padding 18, maxWidth 540,
        // itemWidth 540-36-18=486, itemHeight 486*1.2=583.2, truncated to 583.
        val marginSpace = StringUtil.dp2px(12F)
        val paddingSpace = StringUtil.dp2px(6F)
        // With bottom padding and clipToPadding false, the last grid row can scroll up clear of
        // the bottom edge.
        recyclerView.setPadding(0, 0, 0, marginSpace)
        recyclerView.clipToPadding = false
        val maxWidth = (App.displayW) / 2
        val itemWidth = maxWidth - marginSpace - paddingSpace
        val itemHeight = (itemWidth * 1.2f).toInt()
        val mAdapter = MainRecyclerAdapter(
            this,
            list,
            maxWidth,
            itemWidth,
            itemHeight,
            marginSpace,
            paddingSpace,
            R.layout.item_chat_lianren,
            list
        )
        // Two columns, each sized from maxWidth, half the screen width.
        val manager = GridLayoutManager(baseActivity, 2)
        manager.orientation = LinearLayoutManager.VERTICAL
        //改变item的动画执行时间
        (recyclerView.itemAnimator).changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 删除恋人数据
     */
    private fun requestDeleteData(userId: Int, pos: Int) {
        // Shows loading, then sends superLike for userId and lets RequestDeleteDataSubscriber
        // handle the response on the main thread.
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().superLike(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChatLikeActivityRequestDeleteDataClosure(this, userId, mContext, this))
        )
    }
}
