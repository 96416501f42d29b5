/*
 * Base RecyclerView adapter for a chat screen that maps each row's view type to one of twenty
 * layout resources passed to its constructor. Holder creation and binding are left to subclasses.
 * A subclass supplies getViewHolder for the inflated view and initView to fill it.
 * onBindViewHolder wires the click and optional long-click callbacks to the OnItemClickListener
 * before calling initView with the list index. Positions shift by one when the base adapter
 * reports a header, and the row count comes straight from list.
 */
package cn.beldarix.loveapp.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.widget.headerrecycler.BaseRecyclerViewAdapter
import cn.beldarix.loveapp.module.chat.MessageBean

/**
 * Each Left/Right layout pair is chosen by its matching ITEM_TYPE constant in onCreateViewHolder,
 * while the four tip layouts each serve one type, and the time-out tip layout serves two.
 */
abstract class ChatRecyclerAdapter(private val layoutResourceTip: Int, private val layoutResourceTipSuperLike: Int, private val layoutResourceTipTimeOut: Int, private val layoutResourceTipPrivateChat: Int, private val layoutResourceLeftText: Int, private val layoutResourceRightText: Int,
                                   private val layoutResourceLeftPhoto: Int, private val layoutResourceRightPhoto: Int,
                                   private val layoutResourceLeftVoice: Int, private val layoutResourceRightVoice: Int,
                                   private val layoutResourceLeftVod: Int, private val layoutResourceRightVod: Int,
                                   private val layoutResourceLeftLocation: Int, private val layoutResourceRightLocation: Int,
                                   private val layoutResourceLeftMoney: Int, private val layoutResourceRightMoney: Int,
                                   private val layoutResourceLeftChatPrivate: Int, private val layoutResourceRightChatPrivate: Int,
                                   private val layoutResourceLeftGift: Int, private val layoutResourceRightGift: Int,
                                   val list: List<MessageBean>) : BaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {

    /**
     * While null, taps and long presses on rows do nothing; it is set through
     * setOnItemClickListener.
     */
    internal var mListener: OnItemClickListener? = null
    /**
     * Read on every bind in onBindViewHolder, so changing it affects only rows bound afterwards;
     * while false no long-click listener is attached.
     */
    private var isLongClick: Boolean = false

    /**
     * Held for subclasses through getKeyWord; nothing in this class reads it.
     */
    private var keyword: String = ""

    /**
     * Values a subclass's getItemViewType should return; they run from 0x01 to 0x15 with no gaps,
     * and the tip types have no left/right split.
     */
    companion object {
        const val ITEM_TYPE_TIP = 0x01
        const val ITEM_TYPE_LEFT_TEXT = 0x02
        const val ITEM_TYPE_RIGHT_TEXT = 0x03
        const val ITEM_TYPE_LEFT_PHOTO = 0x04
        const val ITEM_TYPE_RIGHT_PHOTO = 0x05
        const val ITEM_TYPE_LEFT_VOICE = 0x06
        const val ITEM_TYPE_RIGHT_VOICE = 0x07
        const val ITEM_TYPE_LEFT_VOD = 0x08
        const val ITEM_TYPE_RIGHT_VOD = 0x09
        const val ITEM_TYPE_LEFT_LOCATION = 0x0a
        const val ITEM_TYPE_RIGHT_LOCATION = 0x0b
        const val ITEM_TYPE_TIP_SUPER_LIKE = 0x0c
        const val ITEM_TYPE_LEFT_MONEY = 0x0d
        const val ITEM_TYPE_RIGHT_MONEY = 0x0e
        const val ITEM_TYPE_TIP_PRIVATE_CHAT = 0x0f
        const val ITEM_TYPE_LEFT_CHAT_PRIVATE = 0x10
        const val ITEM_TYPE_RIGHT_CHAT_PRIVATE = 0x11
        const val ITEM_TYPE_TIP_CHAT_TIME_OUT = 0x12
        const val ITEM_TYPE_TIP_CHAT_TIME_OUT_PAY_SUCCESS = 0x13
        const val ITEM_TYPE_LEFT_GIFT = 0x14
        const val ITEM_TYPE_RIGHT_GIFT = 0x15
    }

    fun getKeyWord(): String {
        return keyword
    }

    fun setKeyWord(keyword: String) {
        this.keyword = keyword
    }

    fun isLongClick(): Boolean {
        return isLongClick
    }

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    /**
     * Called once per created row with the already inflated view; the holder returned here is the
     * one initView later receives.
     */
    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    /**
     * Only forwards to the base adapter; onCreateViewHolder picks a specific layout only when this
     * value equals an ITEM_TYPE constant, so a subclass that mixes layouts must override it.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)

    }

    /**
     * Inflates without attaching to parent, leaving RecyclerView to add the view. For example
     * viewType 0x0d inflates layoutResourceLeftMoney, while an unmatched value such as 0 or 0x16
     * falls through to layoutResourceRightVod.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        when (viewType) {
            ITEM_TYPE_TIP -> view = LayoutInflater.from(parent.context).inflate(layoutResourceTip, parent, false)

            ITEM_TYPE_LEFT_TEXT -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftText, parent, false)
            ITEM_TYPE_RIGHT_TEXT -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightText, parent, false)

            ITEM_TYPE_LEFT_PHOTO -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftPhoto, parent, false)
            ITEM_TYPE_RIGHT_PHOTO -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightPhoto, parent, false)

            ITEM_TYPE_LEFT_VOICE -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftVoice, parent, false)
            ITEM_TYPE_RIGHT_VOICE -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightVoice, parent, false)

            ITEM_TYPE_LEFT_VOD -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftVod, parent, false)
            ITEM_TYPE_RIGHT_VOD -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightVod, parent, false)

            ITEM_TYPE_LEFT_LOCATION -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftLocation, parent, false)
            ITEM_TYPE_RIGHT_LOCATION -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightLocation, parent, false)


            ITEM_TYPE_TIP_SUPER_LIKE -> view = LayoutInflater.from(parent.context).inflate(layoutResourceTipSuperLike, parent, false)

            ITEM_TYPE_LEFT_MONEY -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftMoney, parent, false)
            ITEM_TYPE_RIGHT_MONEY -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightMoney, parent, false)

            ITEM_TYPE_TIP_PRIVATE_CHAT -> view = LayoutInflater.from(parent.context).inflate(layoutResourceTipPrivateChat, parent, false)


            ITEM_TYPE_LEFT_CHAT_PRIVATE -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftChatPrivate, parent, false)
            ITEM_TYPE_RIGHT_CHAT_PRIVATE -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightChatPrivate, parent, false)
            ITEM_TYPE_TIP_CHAT_TIME_OUT -> view = LayoutInflater.from(parent.context).inflate(layoutResourceTipTimeOut, parent, false)
            // Shares the time-out layout with ITEM_TYPE_TIP_CHAT_TIME_OUT, so initView has to tell
            // the two apart if they should look different.
            ITEM_TYPE_TIP_CHAT_TIME_OUT_PAY_SUCCESS -> view = LayoutInflater.from(parent.context).inflate(layoutResourceTipTimeOut, parent, false)

            ITEM_TYPE_LEFT_GIFT -> view = LayoutInflater.from(parent.context).inflate(layoutResourceLeftGift, parent, false)
            ITEM_TYPE_RIGHT_GIFT -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightGift, parent, false)

            else -> view = LayoutInflater.from(parent.context).inflate(layoutResourceRightVod, parent, false)


        }

        return getViewHolder(view)
    }

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Set again on every bind, and the position is read from the holder only when tapped, so a
        // row that has moved still reports its current index.
        holder.itemView.setOnClickListener {
            mListener?.onItemClickListener(getRealPosition(holder), holder)
        }
        // A long-click listener is attached only when long clicks are enabled at bind time.
        if (isLongClick) {
            holder.itemView.setOnLongClickListener {
                mListener?.onItemLongClickListener(getRealPosition(holder), holder)
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                true
            }
        }
        // The position argument is ignored in favour of the header-adjusted index, so initView
        // gets an index into list.
        initView(holder, getRealPosition(holder))
    }

    /**
     * With a header, adapterPosition 3 maps to list index 2 and the header row itself maps to -1.
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder): Int {
        return if (isAddHeader) holder.adapterPosition - 1 else holder.adapterPosition
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)
        /**
         * The default body is empty, so implementers need only handle plain taps; long presses
         * reach it only for rows bound while isLongClick was true.
         */
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder){

        }
    }

    /**
     * Counts only the entries of list; no header row is added here.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
