/*
 * Shows VIP plan cells in a RecyclerView. Each cell is sized to maxWidth by maxHeight, shows the
 * plan's month count, per-month price, total price and savings, and copies the plan's selected
 * flag onto its frame and text views. Each cell's frame gets a VipSelectClickListener that carries
 * this adapter, the bean and the position.
 */
package cn.beldarix.loveapp.dialog

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import java.text.DecimalFormat

import java.util.concurrent.atomic.AtomicReference

class VipTipAdapter(
    internal val fragment: VipTipDialogFragment,
    internal val list: ArrayList<VipListInfoBean>,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val format: DecimalFormat,
    private val formatDouble: DecimalFormat,
    internal val mAdapter: AtomicReference<BaseRecyclerAdapter<VipListInfoBean>?>,
    layoutId: Int,
    data: MutableList<VipListInfoBean>?
) : BaseRecyclerAdapter<VipListInfoBean>(layoutId, data) {
    /**
     * Every row is wrapped in a MainViewHolder, because initView binds only holders of that type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            // Rows come from the constructor's list and not from the data passed to the base
            // adapter, so position must be a valid index into list.
            val info = list[position]
            // Every cell is forced to the same maxWidth by maxHeight size, whatever its content.
            view.findViewById<FrameLayout>(R.id.vip_select_root_layout).viewSetLayoutParamsWh(maxWidth, maxHeight)
            view.findViewById<FrameLayout>(R.id.vip_select_root_layout).isSelected = info.isSelectBase
            view.findViewById<TypeFaceTextView>(R.id.sheng_tip_text).text = "省" + format.format(info.extra) + "元"
            view.findViewById<TypeFaceTextView>(R.id.yue_tip_text).isSelected = info.isSelectBase
            view.findViewById<TypeFaceTextView>(R.id.yue_tip_text2).isSelected = info.isSelectBase
            view.findViewById<TypeFaceTextView>(R.id.money_tip_text_month).isSelected = info.isSelectBase
            view.findViewById<TypeFaceTextView>(R.id.money_tip_text_month2).isSelected = info.isSelectBase
            view.findViewById<TypeFaceTextView>(R.id.total_money_tip_text).isSelected = info.isSelectBase
            view.findViewById<TypeFaceTextView>(R.id.yue_tip_text).text = info.time.toString()
            view.findViewById<TypeFaceTextView>(R.id.yue_tip_text2).text = "个月"
            // The per-month price uses formatDouble while the savings and the total use format, so
            // these figures can be rounded to different precision.
            view.findViewById<TypeFaceTextView>(R.id.money_tip_text_month).text = StringUtil.RMBTip + formatDouble.format(info.singlePrice)
            view.findViewById<TypeFaceTextView>(R.id.money_tip_text_month2).text = "/月"
            view.findViewById<TypeFaceTextView>(R.id.total_money_tip_text).text = StringUtil.RMBTip + format.format(info.price)
            view.findViewById<FrameLayout>(R.id.vip_select_root_layout).setOnClickListener(
                VipSelectClickListener(
                    this,
                    info,
                    position
                )
            )
        }
    }


}
