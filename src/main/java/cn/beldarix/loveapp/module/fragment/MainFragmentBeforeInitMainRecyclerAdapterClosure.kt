/*
 * Binds one PersonInfoBean to a match card in a RecyclerView. It fills the avatar, name, sign,
 * age, constellation, distance, voice length, photo count and VIP marker. initView finds the bean
 * in the constructor's list by position, so that list has to line up with the items given to the
 * base adapter. The card's slide tip view is stored in the bean, which lets the fragment's
 * animation listeners shrink it later. Tapping the voice label toggles the fragment's shared
 * mMediaManager and starts or pauses the fragment's voice timer for that label.
 */
package cn.beldarix.loveapp.module.fragment

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * dpStroke pads only the first card inside its stroke, dp12 and dpTop pad every card, and format
 * renders the distance in kilometres.
 */
class MainFragmentBeforeInitMainRecyclerAdapterClosure(private val fragment: MainFragmentBefore, private val list: ArrayList<PersonInfoBean>,
                          private val dpStroke: Int, private val dp12: Int, private val dpTop: Int, private val format: DecimalFormat, layoutRes: Int, items: List<PersonInfoBean>) : BaseRecyclerAdapter<PersonInfoBean>(layoutRes, items) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Only MainViewHolder rows are bound, and any other holder is left untouched.
        if (holder !is MainViewHolder) {
            return
        }
        // Reads from list, not from the base adapter's items, so a position past the end of list
        // throws.
        val info = list[position]
        // Only position 0 gets the stroke padding and background. Every other row resets to zero
        // padding and background resource 0, because a recycled view would otherwise keep the
        // first card's frame.
        if (position == 0) {
            holder.itemView.findViewById<FrameLayout>(R.id.pipei_stroke_layout).setPadding(dpStroke, dpStroke, dpStroke, dpStroke)
            holder.itemView.findViewById<FrameLayout>(R.id.pipei_stroke_layout).setBackgroundResource(R.drawable.stroke_main_bg_trans_corner_small6)
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.pipei_stroke_layout).setPadding(0, 0, 0, 0)
            holder.itemView.findViewById<FrameLayout>(R.id.pipei_stroke_layout).setBackgroundResource(0)
        }
        holder.itemView.findViewById<FrameLayout>(R.id.pipei_root_layout).setPadding(dp12, dpTop, dp12, dp12)
        holder.itemView.findViewById<ImageView>(R.id.image_pipei).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), true, 0, 0, R.drawable.default_placeholder)
        // The bean keeps a reference to this tip view, and its stored scale is reapplied on every
        // bind. Once a stop listener has zeroed scaleX and scaleY on the bean, rebinding keeps the
        // tip hidden.
        info.slideTipImage = holder.itemView.findViewById(R.id.slide_left_right_tip)
        info.slideTipImage.scaleY = info.scaleY
        info.slideTipImage.scaleX = info.scaleX
        holder.itemView.findViewById<TypeFaceTextView>(R.id.name_pipei).text = info.nickname
        holder.itemView.findViewById<TypeFaceTextView>(R.id.sign_pipei).text = info.sign
        // Any non-zero sex marks the label selected, so the selected state drives its styling.
        holder.itemView.findViewById<TypeFaceTextView>(R.id.sex_age_text_pipei).isSelected = info.sex != 0
        holder.itemView.findViewById<TypeFaceTextView>(R.id.sex_age_text_pipei).text = info.age.toString()
        holder.itemView.findViewById<TypeFaceTextView>(R.id.xingzuo_text).text = info.constellation
        holder.itemView.findViewById<TypeFaceTextView>(R.id.xingzuo_text).visibility = if (info.constellation.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The distance is divided by 1000 for a km value. The label is hidden only when the
        // formatted text equals exactly "0.00", so whether a small distance hides depends on
        // format's pattern.
        val distance = format.format(info.distance / 1000)
        holder.itemView.findViewById<TypeFaceTextView>(R.id.juli_text).text = "" + distance + "km"
        holder.itemView.findViewById<TypeFaceTextView>(R.id.juli_text).visibility = if (distance == "0.00") View.GONE else View.VISIBLE
        // The voice label is always shown with its duration. When voiceSign is null or empty, the
        // click handler returns at once.
        holder.itemView.findViewById<TypeFaceTextView>(R.id.voice_text_pipei).text = info.voiceSignDuration.toString() + "″"
        holder.itemView.findViewById<TypeFaceTextView>(R.id.voice_text_pipei).visibility = View.VISIBLE
        // A tap is ignored on empty voiceSign or a fast repeat. If the shared player is playing
        // anything, even another card's clip, it pauses and stops the timer. Otherwise it plays
        // this card's clip and starts the timer with this label.
        holder.itemView.findViewById<TypeFaceTextView>(R.id.voice_text_pipei).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (info.voiceSign.isNullOrEmpty())
                    return
                if (fragment.mContext.isFastClick())
                    return
                if (fragment.mMediaManager.isPlaying) {
                    fragment.mMediaManager.pause()
                    fragment.pauseTimerVoice()
                } else {
                    fragment.mMediaManager.playSound(info.voiceSign)
                    fragment.initTimeVoice(info.voiceSignDuration, holder.itemView.findViewById<TypeFaceTextView>(R.id.voice_text_pipei))
                }
            }
        })
        holder.itemView.findViewById<TypeFaceTextView>(R.id.sign_pipei).text = info.sign
        holder.itemView.findViewById<TypeFaceTextView>(R.id.sign_pipei).visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The count shown is the size of the list getPhotoRealList derives from pictureWall, not a
        // raw split of the string.
        if (info.pictureWall.isNullOrEmpty()) {
            holder.itemView.findViewById<TypeFaceTextView>(R.id.tupian_text).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TypeFaceTextView>(R.id.tupian_text).visibility = View.VISIBLE
            holder.itemView.findViewById<TypeFaceTextView>(R.id.tupian_text).text = "" + StringUtil.getPhotoRealList(info.pictureWall).size.toString()
        }
        // Any non-zero vipStatus shows the VIP icon and selects the name label.
        holder.itemView.findViewById<ImageView>(R.id.vip_tip_img).visibility = if (info.vipStatus != 0) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TypeFaceTextView>(R.id.name_pipei).isSelected = info.vipStatus != 0
    }
}
