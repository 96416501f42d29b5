/*
 * Base adapter for single-layout lists. It inflates layoutResource for every row, lets the
 * subclass build the holder and bind it through initView, and handles clicks in one place.
 * Positions given to listeners and to initView are list indexes, one less than the adapter
 * position when a header is present, and are checked against list before use. Next to the rows it
 * holds paging, keyword, sort and comment-count state that hosting screens read and write.
 */
package cn.beldarix.baseframe.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter

/**
 * 基础的RecyclerViewAdapter
 * initView 使用kt 可以用 Kotlin Android Extensions 来自动进行findViewById
 */

@SuppressLint("SetTextI18n")
abstract class BaseRecyclerAdapter<T>(val layoutResource: Int, data: List<T>?) : BaseRecyclerViewAdapter<ViewHolder>() {
    private val list: MutableList<T> = (data as? ArrayList<T>) ?: data?.toMutableList() ?: mutableListOf()

    /**
     * Read only in onBindViewHolder, so rows already bound keep or lack a long-click listener
     * until they are bound again.
     */
    var isLongClick: Boolean = false//是否支持长按
        private set
    private lateinit var textview: TextView//顶部文字
    private var total: Int = 0
    lateinit var listFragment: BaseFragment
    var pageNum = 1
    var isLastPage = true
        private set
    var isDongtai = false
        private set
    var isAddReply = false
        private set

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    fun setIsLastpage(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    fun setIsDongtai(isDongtai: Boolean) {
        this.isDongtai = isDongtai
    }

    fun setIsAddReply(isAddReply: Boolean) {
        this.isAddReply = isAddReply
    }

    /**
     * 为了开发方便，总数也和分页一起做了，如果传值的话就在开发中传过来
     */
    fun setTotal(total: Int, text: TextView) {
        this.total = total
        // Keeps the TextView for the one-argument setTotal; textview is lateinit, so that overload
        // throws if it runs before this one.
        this.textview = text
        text.text = "评论区($total)"
    }

    /**
     * 为了开发方便，总数也和分页一起做了，如果传值的话就在开发中传过来
     */
    fun setTotal(total: Int) {
        this.total = total
        textview.text = "评论区($total)"
    }

    /**
     * 为了开发方便，总数也和分页一起做了
     */
    fun getTotal() : Int{
        return total
    }

    private var keyword = ""
    var keyId = 0
    var contentComment: CharSequence = ""
    var sortStatus : Int = SORT_HOT//默认按热度排序

    fun getKeyWord(): String {
        return keyword
    }

    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }

    companion object {
        //默认热度排序
        val SORT_HOT = 0
        //按时间排序
        var SORT_TIME = 1
            private set
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // layout布局文件id attachToRoot 是否把root(这里指parent)添加到layout布局的根节点,设置false好一些,因为后面在自动添加
        return getViewHolder (LayoutInflater.from(parent.context).inflate(layoutResource, parent, false))
    }

    abstract fun getViewHolder(view: View) : ViewHolder

    //最后调用去绑定数据
    abstract fun initView(holder: ViewHolder, position: Int)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 设置点击（也就相当于ListView的点击事件，getRealPosition(holder)是为了获得真实的Position，不用受header的影响）
        holder.itemView.setOnClickListener { _ ->
            val realPosition = getRealPosition(holder)
            // The range check drops clicks on the header slot and on holders without a valid
            // adapter position; adapterPosition -1 with a header gives -2 here and is ignored.
            if (realPosition in 0..(list.size - 1) && mListener != null) mListener?.onItemClickListener(realPosition, holder)
        }
        if(isLongClick) {
            holder.itemView.setOnLongClickListener { _ ->
                val realPosition = getRealPosition(holder)
                if (realPosition in 0..(list.size - 1) && mListener != null) mListener?.onItemLongClickListener(realPosition, holder)
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                true
            }
        } else {
            holder.itemView.setOnLongClickListener(null)
            holder.itemView.isLongClickable = false
        }
        // Recomputed from the holder instead of taken from the parameter; with a header at adapter
        // position 0, adapter position 3 binds list index 2.
        val position = getRealPosition(holder)
        if (position in 0..(list.size - 1)) {
            initView(holder, position)
        }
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

    fun addDatas(data: List<T>){
        // Appends for paging and redraws the whole list; pageNum and isLastPage are not touched
        // and are set separately by the caller.
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    /**
     * Null until setOnItemClickListener is called; both click paths do nothing while it is null.
     */
    private var mListener: OnItemClickListener? = null

    //点击事件
    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: ViewHolder)
        /**
         * Has an empty default body, so implementers only need to supply the short-click callback.
         */
        fun onItemLongClickListener(position: Int, holder: ViewHolder) { }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    //表情点击事件
    interface OnEmojiClickListener {
        fun onEmojiClick(emoji: String)
        fun onEmojiBack()
    }

    override fun getItemCount(): Int {
        // Counts list items only; no header slot is added here.
        return list.size
    }
}
