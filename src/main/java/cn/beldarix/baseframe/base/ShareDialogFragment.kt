/*
 * Shows a share dialog whose options come from a fixed list of ShareBean items laid out in a
 * five-column grid. newInstance packs the share id, URL and flags into the arguments Bundle, and
 * onCreate copies them back into fields before any view exists. initView receives the inflated
 * view. It applies the isCancel flag to touch-outside and back-key handling, fills mList and binds
 * the adapter to it. A tap on an item's icon or label passes the item's type to clickItem, which
 * reports the type to mOnDismissListener, copies the URL, or does nothing, and then always
 * dismisses. onStart sizes the dialog from the root layout's measured height.
 */
package cn.beldarix.baseframe.base

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.ShareBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView

/**
 * @描述 分享弹框
 */
class ShareDialogFragment : BaseDialogFragment() {

    /**
     * The root layout serves as the base class's empty-state container; mView must already be
     * inflated, or the !! throws.
     */
    override fun getEmptyLayout(): View = mView!!.findViewById(R.id.root_layout)

    /**
     * These are defaults used when no arguments Bundle is set; onCreate overwrites all five from
     * the keys written by newInstance.
     */
    private var shareId = 0
    private var url = ""
    private var isCancel = true
    private var isShare = true
    private var isShoucanged = false

    companion object {
        /**
         * @param isShare      默认 true
         * @param isShoucanged 是否已经收藏
         * @param isCancel     是否能够取消
         */
        fun newInstance(shareId: Int, url:String, isShare: Boolean = true, isShoucanged: Boolean = false, isCancel: Boolean = true): ShareDialogFragment {
            // The keys here must match the ones read in onCreate; a misspelled key silently yields
            // the getter's default of 0, false or null.
            val args = Bundle()
            val fragment = ShareDialogFragment()
            args.putString("url", url)
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isShare", isShare)
            args.putBoolean("isShoucanged", isShoucanged)
            args.putInt("shareId", shareId)
            fragment.arguments = args
            return fragment
        }

        val DIALOG_TAG = "share_dialog_tag"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            shareId = bundle.getInt("shareId")
            url = bundle.getString("url")
            isCancel = bundle.getBoolean("isCancel")
            isShare = bundle.getBoolean("isShare")
            isShoucanged = bundle.getBoolean("isShoucanged")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_share
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This only acts once the view is initialised and the fragment becomes visible: the first
        // such call clears isFirstVisible and returns, and later calls have nothing further to do.
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    private var isFirstVisible = true

    override fun initView(mView: View) {
        // When isCancel is false, touches outside the dialog no longer cancel it.
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Returning true consumes the back key so the dialog stays open; returning
                    // false leaves the default handling, which cancels it.
                    if (!isCancel) {
                        return@OnKeyListener true
                    }
                }
            }
            return@OnKeyListener false
        })
        // The list must be filled before the adapter is built from it, and mList is never cleared,
        // so each call to initView appends the four entries again.
        initShareData()
        var recyclerView = mView!!.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = initPickRecyclerAdapter(recyclerView, mList)
    }

    private fun initShareData() {
        var itemShare = ShareBean()
        // The type is the value clickItem receives when this item is tapped.
        itemShare.type = 2
        itemShare.imgResource = R.drawable.ic_pengyouquan_fenxiang
        itemShare.text = "朋友圈"
        mList.add(itemShare)

        itemShare = ShareBean()
        itemShare.type = 3
        itemShare.imgResource = R.drawable.ic_weixin_fenxiang
        itemShare.text = "微信好友"
        mList.add(itemShare)

        itemShare = ShareBean()
        itemShare.type = 4
        itemShare.imgResource = R.drawable.ic_qzone_fenxiang
        itemShare.text = "QQ空间"
        mList.add(itemShare)

        itemShare = ShareBean()
        itemShare.type = 5
        itemShare.imgResource = R.drawable.ic_xinlang_fenxiang
        itemShare.text = "微博"
        mList.add(itemShare)
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes an UNSPECIFIED spec for both axes, so measuredHeight is the
        // layout's natural height, which is then passed to setDialogHeight.
        mView!!.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView!!.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }

    /**
     * initShareData fills this list, and the adapter is built on the same list object, so both
     * read the same entries.
     */
    private val mList = ArrayList<ShareBean>()

    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }

    /**
     * 点击item
     */
    internal fun clickItem(type: Int) {
        // The types 2 to 5 set in initShareData, and 6 and 60, are reported to mOnDismissListener
        // with their own value.
        when (type) {
            2, 3, 4, 5 -> {
                mOnDismissListener?.onShareClick(type)
            }
            6 -> {
                if (null != mOnDismissListener) {
                    mOnDismissListener?.onShareClick(6)
                }
            }
            60 -> {
                if (null != mOnDismissListener) {
                    mOnDismissListener?.onShareClick(60)
                }
            }
            8 -> {
                //复制链接
                val cmb =  mContext.getSystemService( Context.CLIPBOARD_SERVICE) as ClipboardManager;
                cmb.setText(url)
                mContext.showToast("链接已复制")
            }
            else -> {

            }
        }
        // This runs for every type, so any tap closes the dialog.
        dismiss()
    }

    /**
     * 设置pick的adapter
     */
    private fun initPickRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<ShareBean>): BaseRecyclerAdapter<ShareBean> {
        val adapter = object : BaseRecyclerAdapter<ShareBean>(R.layout.item_share, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    view.findViewById<ImageView>(R.id.image_share).setBackgroundResource(info.imgResource)
                    view.findViewById<TypeFaceTextView>(R.id.text_share).text = info.text
                    // The icon and the label carry the same listener, so a tap on either one
                    // reaches clickItem with this item's type.
                    view.findViewById<ImageView>(R.id.image_share).setOnClickListener {
                        clickItem(info.type)
                    }
                    view.findViewById<TypeFaceTextView>(R.id.text_share).setOnClickListener {
                        clickItem(info.type)
                    }
                }
            }
        }
        // With five columns, the four entries fit in one row and leave one cell empty.
        val layoutManager = GridLayoutManager(mContext, 5)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration turns off the cross-fade that plays when an item changes.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}
