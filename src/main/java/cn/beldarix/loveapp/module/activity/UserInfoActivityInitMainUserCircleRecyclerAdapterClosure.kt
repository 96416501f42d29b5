/*
 * Binds each item of a photo strip. The item's string is turned into a photo list by
 * StringUtil.getPhotoRealList. Its first photo, or a placeholder drawable when that list is empty,
 * is loaded into a dp60 by dp60 square with 6dp rounded corners. The base adapter creates
 * MainViewHolder rows and calls initView for each position. The delete button in the item layout
 * is always hidden here.
 */
package cn.beldarix.loveapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.loveapp.R

class UserInfoActivityInitMainUserCircleRecyclerAdapterClosure(
        private val list: ArrayList<String>,
        private val dp60: Int,
        layoutId: Int,
        data: List<String>
) : BaseRecyclerAdapter<String>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView

            // Reads from list, which must have an entry for every position that gets bound.
            val info = list[position]

            view.findViewById<ImageButton>(R.id.img_delete).visibility = View.GONE

            view.findViewById<FrameLayout>(R.id.img_layout).viewSetLayoutParamsWh(dp60, dp60)
            // Only the third margin argument is set, to 2dp, which spaces neighbouring items
            // apart.
            view.findViewById<FrameLayout>(R.id.img_layout).viewSetLayoutParamsMarginRecycler(
                    0, 0, StringUtil.dp2px(2f), 0)
            view.findViewById<ImageView>(R.id.img_photo).viewSetLayoutParamsWh(dp60, dp60)

            val photoList = StringUtil.getPhotoRealList(info)
            if (photoList.isNotEmpty()) {
                view.findViewById<ImageView>(R.id.img_photo).setImageURLRound(photoList[0],
                        StringUtil.dp2px(6f), false, dp60, dp60)
            } else {
                view.findViewById<ImageView>(R.id.img_photo).setImageURLRound(R.drawable.default_placeholder,
                        StringUtil.dp2px(6f), false, dp60, dp60)
            }
        }

    }
}
