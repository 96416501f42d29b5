/*
 * Shows a dialog where the user picks one chat gift amount from a horizontal list and confirms it.
 * The caller builds it with newInstance, which posts the amount list as a sticky EventBus event.
 * eventInfo copies that list into mList, and the adapter built in initView draws it. The row click
 * handlers and the confirm button share mList: each row carries its own isSelectBase flag. On
 * confirm, the selected entry is passed to mOnDismissListener and the dialog is dismissed.
 */
package cn.beldarix.loveapp.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import kotlinx.android.synthetic.main.fragment_dialog_chat_money.view.*
import kotlinx.android.synthetic.main.item_chat_money.view.*

import java.text.DecimalFormat
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天礼金金额选择
 */
class ChatMoneySelectDialogFragment : BaseDialogFragment() {
    /**
     * Comes from the "isCancel" argument. It controls both outside-touch cancelling and whether
     * the back key is allowed to close the dialog.
     */
    private var isCancel: Boolean = true
    private var isFirstVisible: Boolean = true
    /**
     * Holds the entries received through DataListEvent. The adapter reads this list directly, and
     * selection state is stored on its elements.
     */
    private val mList = ArrayList<ChatMoneyInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<ChatMoneyInfoBean>

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // When no arguments bundle is set, the field keeps its default of true.
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_chat_money
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Clears isFirstVisible the first time the fragment becomes visible after its view is
        // initialised.
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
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

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the back key. So when isCancel is false, back does
                // nothing; when it is true, false is returned and the dialog handles back
                // normally.
                !isCancel
            } else {
                false
            }
        })
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick) {
                    dismiss()
                }
            }

        })
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick) {
                    // Without a listener nothing is reported, but the dialog is still dismissed
                    // below.
                    if (mOnDismissListener != null) {
                        var info: ChatMoneyInfoBean? = null
                        // The loop keeps the last entry with isSelectBase set. The row click
                        // handler leaves at most one flagged, so this is normally the single
                        // selected amount.
                        for (it in mList) {
                            if (it.isSelectBase) {
                                info = it
                            }
                        }
                        // If no row was selected, the listener is skipped and the dialog just
                        // closes.
                        if (info != null) {
                            mOnDismissListener?.onConfirmClick(info)
                        }
                    }
                    dismiss()
                }
            }

        })
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        // Uses the same size formula as each row image, so the list is exactly one image tall. For
        // example, 75dp at density 2 gives w = 150 and h = 225 px.
        val w = StringUtil.dp2px(75f)
        val h = (w *1.5f).toInt()
        viewSetLayoutParamsWh(mView.recycler_view, ViewGroup.LayoutParams.WRAP_CONTENT, h)
    }


    companion object {
        fun newInstance(mList: ArrayList<ChatMoneyInfoBean>
                        , isCancel: Boolean = true): ChatMoneySelectDialogFragment {
            // Sticky posting keeps the list available, so it can be delivered to the subscriber
            // after the fragment registers, even though it is posted before the fragment exists.
            val dataListEvent = DataListEvent()
            dataListEvent.mList.addAll(mList)
            EventBus.getDefault().postSticky(dataListEvent)
            val fragment = ChatMoneySelectDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onStart() {
        super.onStart()
        // A MeasureSpec of 0 is UNSPECIFIED, so the root reports its natural content height, which
        // then becomes the dialog height.
        mView.root_layout.measure(0, 0)
        val height  = mView.root_layout.measuredHeight
        setDialogHeight(height)
    }

    /**
     * Runs on the main thread and replaces mList with the posted list. Clearing first prevents
     * duplicates when the sticky event is delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DataListEvent) {
        mList.clear()
        mList.addAll(event.mList)
    }
    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    class DataListEvent {
        val mList = ArrayList<ChatMoneyInfoBean>()
    }

    override fun retry() {
        super.retry()
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ChatMoneyInfoBean>): BaseRecyclerAdapter<ChatMoneyInfoBean> {
        val df = DecimalFormat("0")
        // Declared lateinit before assignment so the row click listener inside the anonymous
        // adapter can call notifyDataSetChanged on the adapter being built.
        lateinit var mAdapter: BaseRecyclerAdapter<ChatMoneyInfoBean>
        mAdapter = object : BaseRecyclerAdapter<ChatMoneyInfoBean>(R.layout.item_chat_money, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    val w = StringUtil.dp2px(75f)
                    val h = (w *1.5f).toInt()
                    viewSetLayoutParamsWh(itemView.img_chat_money, w, h)
                    itemView.img_chat_money.setImageResource(R.drawable.fahongbao_1)
                    itemView.select_tip_img_chat_money.isSelected = info.isSelectBase
                    // Seconds above 59 are shown as whole minutes using integer division: 90
                    // becomes "1分钟限时领取" and 45 becomes "45秒限时领取".
                    val timeTip =  if (info.seconds > 59) {
                        "${info.seconds / 60}分钟限时领取"
                    } else {
                        "${info.seconds}秒限时领取"
                    }
                    // The text is also written back into the entry, so the bean carries the tip it
                    // was displayed with.
                    info.timeTip = timeTip
                    itemView.time_tip_text_chat_money.text = info.timeTip
                    // The "0" pattern prints no decimals and rounds the price: 12.6 shows as "13".
                    itemView.money_text.text = df.format(info.price.toDouble())
                    itemView.img_layout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Tapping a row that is already selected changes nothing. Otherwise
                            // all flags are cleared before this one is set, keeping a single
                            // selection, and every row is redrawn.
                            if (!info.isSelectBase) {
                                for (info in list) {
                                    info.isSelectBase = false
                                }
                                info.isSelectBase = true
                                mAdapter.notifyDataSetChanged()
                            }
                        }

                    })
                }
            }

        }
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes the selection redraw happen without a fade animation.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
