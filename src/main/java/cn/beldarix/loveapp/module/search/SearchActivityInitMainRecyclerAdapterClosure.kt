/*
 * Binds each search result row to a PersonInfoBean, reusing a swipeable message-style item layout
 * with swiping turned off. The base adapter creates MainViewHolder instances through getViewHolder
 * and calls initView for each position. initView fills in the avatar, nickname and VIP state,
 * wires the row tap to PersonItemClickListener, and hides the widgets that only message rows use.
 */
package cn.beldarix.loveapp.module.search

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class SearchActivityInitMainRecyclerAdapterClosure(val activity: SearchActivity, private val list: ArrayList<PersonInfoBean>, layoutId: Int, data: List<PersonInfoBean>)
    : BaseRecyclerAdapter<PersonInfoBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MainViewHolder -> {
                // Reads from list, not from the data handed to the base adapter, so both must hold
                // the same items in the same order or a row shows the wrong person.
                val info: PersonInfoBean = list[position]
                val itemView = holder.itemView
                val swipeMenuLayout = itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message)
                // Swiping is turned off, so the layout's hidden menu can't be revealed on a search
                // result.
                swipeMenuLayout.setSwipeEnable(false)
                itemView.findViewById<LinearLayout>(R.id.person_root_layout).setOnClickListener(PersonItemClickListener(activity, info))
                itemView.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), false, StringUtil.dp2px(40f), StringUtil.dp2px(40f))
                itemView.findViewById<TypeFaceTextView>(R.id.name_person).text = info.nickname
                // Any non-zero vipStatus marks the name selected and puts the VIP drawable on its
                // right; zero clears both, so a recycled row never keeps an earlier person's
                // badge.
                itemView.findViewById<TypeFaceTextView>(R.id.name_person).isSelected = !(info.vipStatus == 0)
                info.vipStatus.let {
                    if (info.vipStatus != 0) {
                        itemView.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
                    } else {
                        itemView.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
                // The pin tip, preview and time collapse with GONE, while the message count uses
                // INVISIBLE and still keeps its space.
                itemView.findViewById<TypeFaceTextView>(R.id.zhiding_tip_message).visibility = View.GONE
                itemView.findViewById<TypeFaceTextView>(R.id.message_num_text).visibility = View.INVISIBLE
                itemView.findViewById<TypeFaceTextView>(R.id.content_text_message).visibility = View.GONE
                itemView.findViewById<TypeFaceTextView>(R.id.time_text).visibility = View.GONE
            }
        }
    }
}
