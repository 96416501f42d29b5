/*
 * Binds one VIP privilege row per item: an icon, a title and an optional content line, all read
 * from VipTequanBean. The base adapter supplies the layout and the item count, getViewHolder wraps
 * each row in MainViewHolder, and initView fills that row by its position.
 */
package cn.beldarix.loveapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.VipTequanBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class VipInfoMainAdapter(private val list: ArrayList<VipTequanBean>, layoutId: Int, data: List<VipTequanBean>) : BaseRecyclerAdapter<VipTequanBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val context = holder.itemView
            // Rows are read from list, not from the data handed to the base class, so list must
            // hold an entry for every position the base class binds.
            val body = list[position]
            /*
             *特权图标
             */
            context.findViewById<ImageView>(R.id.img_vip_tequan)
                    .setImageResource(body.imgResource)
            context.findViewById<TypeFaceTextView>(R.id.title_vip_tequan)
                    .text = body.title
            context.findViewById<TypeFaceTextView>(R.id.content_vip_tequan)
                    .text = body.content
            // Content is hidden when it is null or empty, so the row shrinks to icon and title.
            // VISIBLE is set in the other case because a recycled row may arrive hidden.
            context.findViewById<TypeFaceTextView>(R.id.content_vip_tequan).visibility = if (body.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
