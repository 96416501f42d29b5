/*
 * Adapter for community post lists that picks one of three row layouts per item: one for items
 * whose type is 1, a three-image layout, and a single layout for everything else. getItemViewType
 * decides the kind from the item's type, photo and url, onCreateViewHolder inflates the matching
 * layout, and the subclass builds the holder and binds data through initView. It also carries
 * screen-mode flags, the two TextViews for collect mode, paging state and play and banner
 * positions that hosting code sets and subclasses read while binding.
 */
package cn.beldarix.baseframe.adapter

import android.support.v7.widget.RecyclerView.ViewHolder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

/**
 * 社区帖子的 RecyclerViewAdapter
 */
abstract class CircleRecyclerAdapter(private val layoutResourceDongtai: Int,
                                     private val layoutResourceWenzhangThree: Int,
                                     private val layoutResourceWenzhangSingle: Int,
                                     val list: List<BaseInfoBean>): BaseRecyclerViewAdapter<ViewHolder>() {
    lateinit var listFragment: BaseFragment
    /**
     * lateinit and assigned only in setIsCollect, so reading quanxuanText or deleteText before
     * that call throws.
     */
    lateinit var quanxuanText: TextView
        private set
    lateinit var deleteText: TextView
        private set
    var viewPageSlideUtil: ViewPageSlideUtil? = null
        private set

    fun setViewPageSlideUtil(viewPageSlideUtil: ViewPageSlideUtil) {
        this.viewPageSlideUtil = viewPageSlideUtil
    }

    /**
     * -1 means none; neither this nor bannerPosition is read or changed inside this class.
     */
    var currentPosition: Int = -1//当前播放的position
    var bannerPosition = -1 //当前banner
    var isCollect: Boolean = false//是否显示长按 收藏 功能(非收藏页面不显示)
        private set
    var isUserInfo: Boolean = false//是否为个人首页
        private set
    var isCareFragment : Boolean = false//是否为首页关注动态
        private set
    var isLastPage: Boolean = true
        private set
    var isShowSex: Boolean = false
        private set
    private var keyword: String = ""
    var wendaTitle= ""
    var wendaNum = "0"
    /**
     * 设置收藏功能
     */
    fun setIsCollect(isCollect: Boolean, quanxuanText: TextView , deleteText: TextView) {
        this.isCollect = isCollect
        this.quanxuanText = quanxuanText
        this.deleteText = deleteText
    }
    var isLongClick: Boolean = false//是否支持长按
        private set

    fun setIsUserInfo(isUserInfo: Boolean) {
        this.isUserInfo = isUserInfo
    }

    fun setIsCareFragment(isCareFragment: Boolean) {
        this.isCareFragment = isCareFragment
    }

    fun setIsLastpage(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    fun setIsShowSex(isShowSex: Boolean) {
        this.isShowSex = isShowSex
    }

    fun getKeyWord(): String {
        return keyword
    }

    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    /*--------------------- 以下是 Type类型 所需要的东西 ---------------------*/
    //2、获得当前 item type
    override fun getItemViewType(position: Int): Int {
        val info = list[position]
        var itemType = 0
        // Example: type 1 gives ITEM_TYPE_DONGTAI whatever the photos are; for other types, a null
        // or empty photo gives ITEM_TYPE_WENZHANG_SINGLE.
        if (info.type == 1) itemType = ITEM_TYPE_DONGTAI
        else {
            if (info.photo == null || info.photo.isEmpty()) itemType = ITEM_TYPE_WENZHANG_SINGLE
            else {
                // Only the size of the list StringUtil returns is used: three or more entries with
                // a null or empty url give ITEM_TYPE_WENZHANG_THREE, while a non-empty url or two
                // or fewer entries give the single layout.
                val photList = StringUtil.getPhotoRealList(info.photo)
                itemType = when {
                    //如果photo 数据大于2并且没有视频就是三图模式
                    photList.size > 2 -> {
                        if (TextUtils.isEmpty(info.url)) ITEM_TYPE_WENZHANG_THREE else ITEM_TYPE_WENZHANG_SINGLE
                    }
                    else -> ITEM_TYPE_WENZHANG_SINGLE
                }
            }
        }
        return itemType
    }

    // 4、渲染创建
    override fun onCreateViewHolder(viewHolder: ViewGroup, postion: Int): ViewHolder {
        // postion holds the view type from getItemViewType, so it is compared with the ITEM_TYPE
        // constants; any unmatched value, including 3, inflates the single layout.
        val convertView = when (postion) {
            ITEM_TYPE_DONGTAI -> LayoutInflater.from(viewHolder.context)!!.inflate(layoutResourceDongtai, viewHolder, false)
            ITEM_TYPE_WENZHANG_THREE -> LayoutInflater.from(viewHolder.context)!!.inflate(layoutResourceWenzhangThree, viewHolder, false)
            else -> LayoutInflater.from(viewHolder.context)!!.inflate(layoutResourceWenzhangSingle, viewHolder, false)
        }
        return getViewHolder(convertView)
    }

    abstract fun getViewHolder(view: View) : ViewHolder

    //最后调用去绑定数据
    abstract fun initView(holder: ViewHolder, position: Int)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 设置点击（也就相当于ListView的点击事件，getRealPosition(holder)是为了获得真实的Position，不用受header的影响）
        holder.itemView.setOnClickListener { _ ->
            if(mListener != null)
                if(mListener!= null)
                    // The position passed on is header-adjusted but not checked against the bounds
                    // of list.
                    mListener?.onItemClickListener(getRealPosition(holder), holder)
        }
        if(isLongClick) {
            holder.itemView.setOnLongClickListener { _ ->
                if(mListener!= null)
                    mListener?.onItemLongClickListener(getRealPosition(holder), holder)
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        } else {
            holder.itemView.setOnLongClickListener(null)
            holder.itemView.isLongClickable = false
        }
        // initView receives the header-adjusted index; with a header, adapter position 1 binds
        // list item 0.
        initView(holder, getRealPosition(holder))
    }

    //返回真实的Position，不用受header的影响
    fun getRealPosition(holder: ViewHolder): Int {
        // When isAddHeader is true, every adapter position is one ahead of its list index.
        return if (isAddHeader()) {
            holder.adapterPosition - 1
        } else {
            holder.adapterPosition
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Null until setOnItemClickListener is called; clicks do nothing while it is null.
     */
    private var mListener: OnItemClickListener? = null

    //点击事件
    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: ViewHolder)
        /**
         * Has an empty default body, so implementers only need to supply the short-click callback.
         */
        fun onItemLongClickListener(position: Int, holder: ViewHolder){ }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun getItemCount(): Int {
        // Counts list items only; no header slot is added here.
        return list.size
    }

    companion object {
        //item 类型：动态、三图文章、单图文章
        var ITEM_TYPE_DONGTAI = 1
            private set
        var ITEM_TYPE_WENZHANG_THREE = 2
            private set
        var ITEM_TYPE_WENZHANG_SINGLE = 3
            private set
    }
}
