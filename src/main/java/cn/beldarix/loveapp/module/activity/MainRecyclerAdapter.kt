/*
 * Binds DataInfoBean cards in two columns: widths and padding come from the constructor, the
 * photo, name, VIP badge and profile line come from the item's userInfo, and a disabled SeekBar
 * shows the time elapsed since createTime against the span to endTime. The greet text goes to
 * MainRecyclerItemClickListener, and the card opens the user's profile. initView reads
 * list[position], so list must hold every position the adapter shows.
 */
package cn.beldarix.loveapp.module.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRoundTop
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class MainRecyclerAdapter(val chatActivity: ChatLikeActivity, val list: ArrayList<DataInfoBean>, val maxWidth: Int, val itemWidth: Int, val itemHeight: Int,
                          val marginSpace: Int, val paddingSpace: Int, layoutId: Int, items: List<DataInfoBean>?
) : BaseRecyclerAdapter<DataInfoBean>(layoutId, items) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val view = holder.itemView
            val info = list[position]
            view.findViewById<LinearLayout>(R.id.shoucang_root_layout).viewSetLayoutParamsWh(maxWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
            view.findViewById<FrameLayout>(R.id.img_photo_layout).viewSetLayoutParamsWh(itemWidth, itemHeight)//比例
            // Even positions are the left column, with marginSpace outside and paddingSpace toward
            // the middle; odd positions mirror it, so position 3 gets left paddingSpace and right
            // marginSpace.
            if (position % 2 == 0) {//左侧显示在左侧
                view.findViewById<LinearLayout>(R.id.shoucang_root_layout).setPadding(marginSpace, marginSpace, paddingSpace, 0)
            } else {
                view.findViewById<LinearLayout>(R.id.shoucang_root_layout).setPadding(paddingSpace, marginSpace, marginSpace, 0)
            }
            view.findViewById<ImageButton>(R.id.delete_shoucang).visibility = View.GONE
            // The photo's top corners are rounded by 10 dp in pixels.
            view.findViewById<ImageView>(R.id.img_photo).setImageURLRoundTop(info.userInfo.headIcon, StringUtil.dp2px(10f))
            view.findViewById<TypeFaceTextView>(R.id.name_pipei).text = info.userInfo.nickname
            view.findViewById<TypeFaceTextView>(R.id.name_pipei).isSelected = info.userInfo.vipStatus != 0
            // Any non-zero vipStatus counts as VIP; the else branch clears a badge that a recycled
            // view may still carry.
            if (info.userInfo.vipStatus != 0) {//vip
                view.findViewById<TypeFaceTextView>(R.id.name_pipei).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gerenziliao_vip, 0)
            } else {
                view.findViewById<TypeFaceTextView>(R.id.name_pipei).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // sex 0 shows 男 and any other value shows 女; a null constellation becomes empty.
            view.findViewById<TypeFaceTextView>(R.id.sex_age_xz_text).text = chatActivity.getString(R.string.sex_age_xz_format, if (info.userInfo.sex != 0) "女" else "男", info.userInfo.age.toString(), info.userInfo.constellation
                    ?: "")
            view.findViewById<TypeFaceTextView>(R.id.dazhaohu_text).setOnClickListener(MainRecyclerItemClickListener(this, position, info))
            holder.itemView.findViewById<LinearLayout>(R.id.shoucang_root_layout).setOnClickListener {
                // Taps judged too fast are ignored.
                if (!chatActivity.isFastClick()) {
                    UserInfoActivity.newInstance(chatActivity.mContext, info.userInfo.nickname, info.userInfo.id)
                }
            }
            // Disabled so the bar only displays and can't be dragged.
            view.findViewById<SeekBar>(R.id.seek_bar).isEnabled = false
            try {
                // Both values are seconds taken from millisecond times: a 2-hour span, 30 minutes
                // in, gives max 7200 and progress 1800.
                view.findViewById<SeekBar>(R.id.seek_bar).max = ((info.endTime - info.createTime) / 1000).toInt()//最大时间
                view.findViewById<SeekBar>(R.id.seek_bar).progress = ((System.currentTimeMillis() - info.createTime) / 1000).toInt()//当前时间
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.show("==seek_bar progress错误===", "progress")
                // If setting the seconds throws, a 0–100 scale is used: 1800 of 7200 seconds gives
                // 25.
                view.findViewById<SeekBar>(R.id.seek_bar).max = 100
                view.findViewById<SeekBar>(R.id.seek_bar).progress = ((((System.currentTimeMillis() - info.createTime) / 1000)).toFloat() * 100 / (((info.endTime - info.createTime) / 1000).toFloat())).toInt()
            }
            // Logs the applied values and both raw millisecond spans under "progress".
            LogUtil.show("====seek_bar.max:${view.findViewById<SeekBar>(R.id.seek_bar).max}=====seek_bar.progress:${view.findViewById<SeekBar>(R.id.seek_bar).progress}===info.endTime:${info.endTime}===info.createTime:${info.createTime}" +
                    "==${(System.currentTimeMillis() - info.createTime)}==${(info.endTime - info.createTime)}", "progress")
        }
    }
}
