/*
 * Binds profile rows. Each row shows a title chosen by its position and, as its content, the
 * string in list at that position. The base adapter creates the rows as MainViewHolder and calls
 * initView for each position.
 */
package cn.beldarix.loveapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class UserInfoActivityInitMainUserInfoRecyclerAdapterClosure(
        private val list: ArrayList<String>,
        layoutId: Int,
        data: List<String>
) : BaseRecyclerAdapter<String>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView

            val info = list[position]

            // Positions 0 and 1 each get their own title, and every later position, not only 2,
            // gets the third title.
            view.findViewById<TypeFaceTextView>(R.id.title_text).text = if (position == 0) {
                "行业"
            } else {
                if (position == 1) {
                    "工作"
                } else {
                    "城市"
                }
            }
            view.findViewById<TypeFaceTextView>(R.id.content_text).text = info
        }

    }
}
