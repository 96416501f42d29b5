/*
 * Shows a bottom-style share sheet whose grid of targets is built from its launch arguments, and
 * routes a tapped target to a share call, a clipboard copy or a delete callback before closing
 * itself. newInstance packs the options into a Bundle, and onCreate reads them back with the same
 * keys. initView then applies the cancel rules and title, fills mList through initShareData and
 * binds it to a grid adapter. Each cell's click goes through clickItem, which acts on the cell's
 * type code and always ends by dismissing. onStart measures the root layout and sizes the dialog
 * to fit.
 */
package cn.beldarix.loveapp.dialog

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.ShareBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.EventBus

/**
 * 分享对话框
 */

class AppShareDialogFragment : BaseDialogFragment() {
    private var objectId = 0                     //要举报的id
    private var userId = 0                       //内容所属用户id
    private var isCancel = true                  //是否可取消
    private var tipText = ""                     //提示文字
    /**
     * Set to false the first time the fragment becomes visible after its view is initialised.
     */
    private var isFirstVisible = true
    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null
    /**
     * Backing list shared with the adapter, so it must be filled by initShareData before the
     * adapter is created.
     */
    private val mList = ArrayList<ShareBean>()
    /**
     * Number of grid columns; with the default of 3, five entries lay out as one row of three and
     * one row of two.
     */
    private var spanCount = 3

    /**
     * Reports the root layout as the view to use for the empty state.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance; without arguments the field defaults stay
        // in place.
        arguments?.let { argument ->
            objectId = argument.getInt("objectId")
            userId = argument.getInt("userId")
            tipText = argument.getString("tipText")
            spanCount = argument.getInt("spanCount")
            isCancel = argument.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_share_app
    }

    /**
     * Only the first visible call after initialisation changes the flag.
     */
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
     * The base class sets up mView here; this override then adds the root-layout and data setup
     * and returns the same view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(view: View) {
        with(dialog) {
            setCanceledOnTouchOutside(isCancel)
            // Returning true consumes the back key, so back only closes the dialog when isCancel
            // is true.
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
        }
        //标题
        view.findViewById<TypeFaceTextView>(R.id.tip_text).text = tipText
        //取消
        view.findViewById<TypeFaceTextView>(R.id.cancel_text_share).setOnClickListener {
            // Taps that FastClickUtil reports as rapid repeats are ignored, so a double tap cannot
            // dismiss twice.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        // The list is filled first because initPickRecyclerAdapter binds whatever mList holds at
        // that moment.
        initShareData()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        this.mAdapter = initPickRecyclerAdapter(recyclerView, mList)
    }

    /**
     * Clearing first keeps a second call from duplicating entries. The first three entries, types
     * 3, 2 and 40, always appear; delete and report are added conditionally.
     */
    private fun initShareData() {
        mList.clear()
        val wx = ShareBean()
        wx.setType(3)
        wx.setImgResource(R.drawable.fenxiang_wx)
        wx.text = "微信"
        mList.add(wx)
        val pyq = ShareBean()
        pyq.setType(2)
        pyq.setImgResource(R.drawable.fenxaing_pyq)
        pyq.text = "朋友圈"
        mList.add(pyq)
        val qq = ShareBean()
        qq.setType(40)
        qq.setImgResource(R.drawable.fenxiang_qq)
        qq.text = "QQ"
        mList.add(qq)
        // Delete is offered only when the content has an owner and that owner matches the current
        // user; with userId 7 and a current user of 7, a fourth entry of type 14 is added.
        if (this.userId != 0) {
            if (userId == this.mContext!!.getUserID()) {
                val deleteBean = ShareBean()
                deleteBean.setType(14)
                deleteBean.setImgResource(R.drawable.shanchu)
                deleteBean.text = "删除"
                mList.add(deleteBean)
            }
        }
        // Report appears whenever a target id was passed, whoever owns the content.
        if (this.objectId != 0) {
            val bean = ShareBean()
            bean.setType(12)
            bean.setImgResource(R.drawable.jubao)
            bean.text = "举报"
            mList.add(bean)
        }
    }

    override fun onStart() {
        // Sticky events are cleared each time the dialog starts, before the base class runs.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()
        mView.findViewById<LinearLayout>(R.id.root_layout).also {
            // Measuring with UNSPECIFIED in both directions yields the layout's natural content
            // height, unconstrained by the window.
            val w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED)
            val h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED)
            it.measure(w, h)
        }
        val layout = mView.findViewById<LinearLayout>(R.id.root_layout)
        // The dialog height follows from the number of grid rows, so it changes with how many
        // entries were added.
        setDialogHeight(layout.measuredHeight)
    }

    private fun initData() {

    }


    override fun onResume() {
        super.onResume()
        if (!this.isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    companion object {
        /**
         * Every parameter has a default, so callers pass only what differs; a plain share sheet
         * needs no ids.
         */
        fun newInstance(objectId: Int = 0, userId: Int = 0,
                        spanCount: Int = 3,
                        tipText: String = "告诉大家你的恋情 赶快分享吧", isCancel: Boolean = true): AppShareDialogFragment {
            val fragment = AppShareDialogFragment()
            val bundle = Bundle().apply {
                putBoolean("isCancel", isCancel)
                putString("tipText", tipText)
                putInt("spanCount", spanCount)
                putInt("objectId", objectId)
                putInt("userId", userId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Type codes map as follows: 2 and 3 go to WeChat moments and WeChat, 40 to QQ, 4 to QZone and
     * 5 to Sina. Each share uses the app name as both title and text.
     */
    internal fun clickItem(type: Int) {
        val shareUrl = "http://203.0.113.10:8080/na_download.html"
        val shareContentText = getString(R.string.app_name)
        val shareTitleText = getString(R.string.app_name)
        when (type) {
            2 -> {
                mContext!!.shareContent(SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, shareTitleText, shareContentText, "")
            }
            3 -> {
                mContext!!.shareContent(SHARE_MEDIA.WEIXIN, shareUrl, shareTitleText, shareContentText, "")
            }
            4 -> {
                mContext!!.shareContent(SHARE_MEDIA.QZONE, shareUrl, shareTitleText, shareContentText, "")
            }
            40 -> {
                mContext!!.shareContent(SHARE_MEDIA.QQ, shareUrl, shareTitleText, shareContentText, "")
            }
            5 -> {
                mContext!!.shareContent(SHARE_MEDIA.SINA, shareUrl, shareTitleText, shareContentText, "")
            }
            8 -> {
                // Type 8 puts the download link on the clipboard and confirms with a toast instead
                // of sharing.
                val clip = mContext!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clip.text = shareUrl
                mContext!!.showToast("链接已复制")
            }
            14 -> {
                // Type 14 sets isClearAlpha to false before the dismiss below, then hands objectId
                // to the listener only if one was set.
                this.isClearAlpha = false
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onDismissClick(this.objectId)
                }
            }
            else -> {
            }
        }
        // Reached by every branch, including unknown types, so any tap closes the sheet.
        dismiss()
    }

    //对recyclerView绑定Adapter
    private fun initPickRecyclerAdapter(recyclerView: RecyclerView,
                                        list: ArrayList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        // Anonymous adapter; it uses MainViewHolder and ignores holders of any other type.
        val adapter = object : BaseRecyclerAdapter<ShareBean>(R.layout.item_share_app, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Captured at bind time, so both click listeners below act on the entry this
                    // cell currently shows.
                    val info = list[position]
                    holder.itemView.findViewById<ImageView>(R.id.image_share).setBackgroundResource(info.getImgResource())
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.text_share).text = info.text
                    // The icon and the label each get a listener, so tapping either one triggers
                    // the same type.
                    holder.itemView.findViewById<ImageView>(R.id.image_share).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(info.getType())

                        }
                    }
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.text_share).setOnClickListener {
                        if (!FastClickUtil.isFastClick()) {
                            clickItem(info.getType())
                        }
                    }
                }
            }
        }
        // 网格布局，列数为 spanCount
        val layoutManager = GridLayoutManager(mContext, spanCount)
        // Vertical orientation makes rows grow downward, with spanCount cells per row.
        layoutManager.orientation = OrientationHelper.VERTICAL
        // A zero change duration makes item updates redraw at once without the change animation.
        recyclerView.itemAnimator!!.changeDuration = 0
        //给RecyclerView 设置布局管理器
        recyclerView.layoutManager = layoutManager
        // 设置适配器
        recyclerView.adapter = adapter
        // Returned so the fragment keeps a reference in mAdapter.
        return adapter
    }
}
