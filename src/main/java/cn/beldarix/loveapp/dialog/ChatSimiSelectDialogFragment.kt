/*
 * Shows a dialog that offers chat price options in a horizontal list and reports the chosen one.
 * newInstance stores isCancel in the arguments, onCreate reads it back, and initView uses it to
 * decide how outside touches and the back key behave. initView also fills mList with one
 * preselected option and binds it through the adapter built by initMainRecyclerAdapter. On
 * confirm, the selected bean goes to mOnDismissListener before the dialog closes. onStart sizes
 * the dialog to the measured height of its root layout.
 */
package cn.beldarix.loveapp.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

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

class ChatSimiSelectDialogFragment: BaseDialogFragment() {
    /**
     * Looks up the root LinearLayout inside mView, so mView must already be inflated when this is
     * called.
     */
    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    companion object {

        fun newInstance(isCancel: Boolean = true): ChatSimiSelectDialogFragment {
            return ChatSimiSelectDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isCancel", isCancel)
                }
            }
        }
    }

    /**
     * Starts as true, but onCreate replaces it with the argument value, which getBoolean returns
     * as false if the key is missing.
     */
    private var isCancel = true

    /**
     * Holds the rows the adapter shows; initView fills it, and the confirm handler scans every
     * item's isSelectBase flag.
     */
    private val mList = ArrayList<ChatMoneyInfoBean>()

    private var mAdapter: BaseRecyclerAdapter<ChatMoneyInfoBean>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            isCancel = getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_chat_simi
    }
    private var isFirstVisible = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {//第一次显示
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call must run first, because initRootLayout and the returned mView both depend
        // on what it sets up.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    @SuppressLint("SetTextI18n")
    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        with(mView) {
            // Outside touches cancel the dialog only when isCancel is true; the key listener below
            // returns true for the back key when isCancel is false, which consumes the key so back
            // cannot close the dialog.
            dialog.setCanceledOnTouchOutside(isCancel)
            //back事件
            dialog.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
            findViewById<ImageButton>(R.id.close_img).setOnClickListener {
                // Dismisses only when mContext.isFastClick() returns false.
                if (!mContext.isFastClick()) dismiss()
            }
            // The fixed text matches the single option built below, where price "5" and 900
            // seconds equal 15 minutes.
            findViewById<TypeFaceTextView>(R.id.simi_money_tip_text).text = StringUtil.getRMBTip()+"5元/15分钟"
            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                if (!mContext.isFastClick()) {
                    if (mOnDismissListener != null) {
                        // If several items were selected, the loop keeps the last one; if none is
                        // selected, the listener is not called but the dialog still closes.
                        var selectBean: ChatMoneyInfoBean? = null
                        mList.forEach {itemBean->
                            if (itemBean.isSelectBase) {
                                selectBean = itemBean
                            }
                        }
                        if (selectBean != null) {
                            mOnDismissListener?.onConfirmClick(selectBean!!)
                            // Only a confirm that delivers a bean sets isClearAlpha to false; the
                            // close button leaves it unchanged.
                            isClearAlpha = false
                        }
                    }
                    dismiss()
                }
            }

            // 加载view

            mList.add(ChatMoneyInfoBean().apply {
                // The only option is preselected, so confirm has a bean to send even if the user
                // never taps a row.
                imgResources = R.drawable.zhenxinhua
                price = "5"
                isSelectBase = true
                timeTip = ""
                seconds = 900
                isPrivate = 1
            })

            mAdapter = mContext.initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)
            // 设置图片高度
            val imgW = StringUtil.dp2px(75f)
            // For example, if dp2px(75f) returns 225, imgH is 337 (337.5 truncated); the list is
            // made exactly as tall as one item image.
            val imgH = (imgW * 1.5f).toInt()
            viewSetLayoutParamsWh(findViewById<RecyclerView>(R.id.recycler_view), ViewGroup.LayoutParams.WRAP_CONTENT, imgH)
        }

    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs for width and height, so measuredHeight is the
        // layout's natural height, which then becomes the dialog height.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)

    }
    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()

    }

    /**
     * Builds an adapter over item_chat_money rows that binds each row from list by position, then
     * attaches it to recyclerView with a horizontal LinearLayoutManager.
     */
    private fun BaseActivity.initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<ChatMoneyInfoBean>): BaseRecyclerAdapter<ChatMoneyInfoBean> {
        val mAdapter: BaseRecyclerAdapter<ChatMoneyInfoBean> =
            object : BaseRecyclerAdapter<ChatMoneyInfoBean>(R.layout.item_chat_money,list) {

                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }


                @SuppressLint("SetTextI18n")
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    when (holder) {
                        is MainViewHolder -> {
                            with(holder.itemView) {

                                val currentBean = list[position]

                                // 设置图片高度
                                val imgW = StringUtil.dp2px(75f)
                                // Uses the same 75dp by 1.5 size as the list height set in
                                // initView, so the item image and the list have the same height.
                                val imgH = (imgW*1.5f).toInt()
                                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img_chat_money), imgW, imgH)
                                findViewById<ImageView>(R.id.img_chat_money).setImageResource(currentBean.imgResources)
                                // The tick image is hidden on every row, while its selected state
                                // below still follows isSelectBase.
                                findViewById<ImageView>(R.id.select_tip_img_chat_money).visibility = View.INVISIBLE
                                /**
                                 * 选中事件
                                 */
                                findViewById<ImageView>(R.id.select_tip_img_chat_money).isSelected = currentBean.isSelectBase
                                findViewById<TypeFaceTextView>(R.id.time_tip_text_chat_money).text = currentBean.timeTip
                            }


                        }
                        else ->{}
                    }
                }
            }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A zero change duration makes updated rows redraw without the change animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

}
