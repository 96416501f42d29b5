/*
 * Binds each gift entry to one row of the gift picker. It sets the row to a fixed width, loads the
 * gift image and marks the row selected from the entry's flag. It then shows the name with a price
 * and intimacy label. Rows are read from the separately supplied list by adapter position, so that
 * list must keep the same order and length as the adapter's data.
 */
package cn.beldarix.loveapp.module.gift

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import java.text.DecimalFormat

class GiftDialogFragmentInitGiftRecyclerAdapterClosure : BaseRecyclerAdapter<GiftListInfoBean.GiftListBean> {


    private var list: ArrayList<GiftListInfoBean.GiftListBean>

    /**
     * Width applied to every row's layout, so all rows share one column size whatever their
     * content.
     */
    private var itemWidth = 0
    private var format: DecimalFormat

    constructor(list: ArrayList<GiftListInfoBean.GiftListBean>, itemWidth: Int, format: DecimalFormat, layoutResId: Int, data: MutableList<GiftListInfoBean.GiftListBean>?) : super(layoutResId, data) {
        this.list = list
        this.itemWidth = itemWidth
        this.format = format
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            val view = holder.itemView

            val layout = view.findViewById<LinearLayout>(R.id.gift_layout)
            layout.viewSetLayoutParamsWh(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

            val imgGift = view.findViewById<ImageView>(R.id.img_gift)
            imgGift.setImageURL(info.url)

            val giftLayout = view.findViewById<LinearLayout>(R.id.gift_layout)
            // This is set on every bind, so a recycled row takes the current entry's selection
            // instead of keeping the previous gift's.
            giftLayout.isSelected = info.isSelectBase


            val giftName = view.findViewById<TypeFaceTextView>(R.id.gift_name)
            giftName.text = info.name

            val giftNum = view.findViewById<TypeFaceTextView>(R.id.gift_num)
            // A zero price shows the free label, and any other price goes through the shared
            // DecimalFormat followed by the coin unit. Either way, the intimacy value from
            // StringUtil.formatPrice follows in parentheses, so price 0 yields the free label then
            // the intimacy text.
            giftNum.text = "${if (info.price == 0) "免费" else "${format.format(info.price)}爱币"}(${StringUtil.formatPrice(info.intimacy)}亲密度)"
        }
    }

}
