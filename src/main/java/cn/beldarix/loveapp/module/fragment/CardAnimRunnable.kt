/*
 * Fills the last child view of the RecyclerView with the restored card's data and plays a slide-in
 * animation on it. The undo click handler posts it after inserting the card at position 0, so it
 * runs once the list has had a chance to lay out. The start and stop listeners bracket the
 * animation through the fragment's isAnimatorRunning flag. The voice label gets a
 * SoundClickListener, which reads info through this object.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import com.github.florent37.viewanimator.ViewAnimator

import java.text.DecimalFormat

/**
 * outer gives access to the root view and the fragment; info is the card being restored, and the
 * listeners created here read it.
 */
class CardAnimRunnable(val outer: MainFragmentBeforeInitViewInlinedWithLambda1, val info: PersonInfoBean) : Runnable {

    override fun run() {
        // With no children laid out, nothing is bound or animated.
        if (outer.rootView.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0) {
            // Logs each child's name text, for debugging the order of laid-out cards.
            for (index in 0 until outer.rootView.findViewById<RecyclerView>(R.id.recycler_view).childCount) {
                val view = outer.rootView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index)
                if (view != null)
                    LogUtil.show("index:" + index + "===view.name:" + view.findViewById<TypeFaceTextView>(R.id.name_pipei).text + "======", "recyclerview")
            }
            // Takes the last child as the card to restore; the other children are left unchanged.
            val view = outer.rootView.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(outer.rootView.findViewById<RecyclerView>(R.id.recycler_view).childCount - 1)
            if (view != null) {
                val df = DecimalFormat("0.00")
                // 头像
                view.findViewById<ImageView>(R.id.image_pipei).setImageURLRound(info.headIcon, StringUtil.dp2px(6f), true, 0, 0, R.drawable.default_placeholder)
                view.findViewById<TypeFaceTextView>(R.id.name_pipei).text = info.nickname// 昵称
                view.findViewById<TypeFaceTextView>(R.id.sign_pipei).text = info.sign// 签名
                // The sex/age label is selected for any sex value other than 0.
                view.findViewById<TypeFaceTextView>(R.id.sex_age_text_pipei).isSelected = info.sex != 0
                view.findViewById<TypeFaceTextView>(R.id.sex_age_text_pipei).text = info.age.toString()// 年龄
                view.findViewById<TypeFaceTextView>(R.id.xingzuo_text).text = info.constellation// 星座
                view.findViewById<TypeFaceTextView>(R.id.xingzuo_text).visibility = if (TextUtils.isEmpty(info.constellation)) View.GONE else View.VISIBLE
                // Distance is divided by 1000 and shown with two decimals; a small value such as 4
                // formats as "0.00", which hides the label two lines below.
                val distance = df.format(info.distance / 1000)// 距离
                view.findViewById<TypeFaceTextView>(R.id.juli_text).text = "${distance}km"// 距离
                view.findViewById<TypeFaceTextView>(R.id.juli_text).visibility = if ("0.00" == distance) View.GONE else View.VISIBLE
                // 声音签名
                view.findViewById<TypeFaceTextView>(R.id.voice_text_pipei).text = info.voiceSignDuration.toString() + "″"
                view.findViewById<TypeFaceTextView>(R.id.voice_text_pipei).visibility = View.VISIBLE
                // The listener keeps this card view and runnable so it can play info.voiceSign and
                // drive the timer on this label.
                view.findViewById<TypeFaceTextView>(R.id.voice_text_pipei).setOnClickListener(SoundClickListener(view, this, df))
                // 个性签名
                view.findViewById<TypeFaceTextView>(R.id.sign_pipei).text = info.sign
                view.findViewById<TypeFaceTextView>(R.id.sign_pipei).visibility = if (TextUtils.isEmpty(info.sign)) View.GONE else View.VISIBLE
                // 图片数量
                if (TextUtils.isEmpty(info.pictureWall)) {
                    view.findViewById<TypeFaceTextView>(R.id.tupian_text).visibility = View.GONE
                } else {
                    view.findViewById<TypeFaceTextView>(R.id.tupian_text).visibility = View.VISIBLE
                    // Shows the count of entries parsed from pictureWall.
                    view.findViewById<TypeFaceTextView>(R.id.tupian_text).text = "" + StringUtil.getPhotoRealList(info.pictureWall).size// 图片数量
                }
                view.findViewById<ImageView>(R.id.vip_tip_img).visibility = if (info.vipStatus != 0) View.VISIBLE else View.GONE// VIP提示
                view.findViewById<TypeFaceTextView>(R.id.name_pipei).isSelected = info.vipStatus != 0// 昵称选中状态

                LogUtil.show("info.name==:" + info.nickname + "===view.name:" + view.findViewById<TypeFaceTextView>(R.id.name_pipei).text + "======", "recyclerview")
                // The card starts one display width to the left, rotated -30 degrees at 0.8 scale,
                // and moves linearly to rest in 400 ms.
                val w = App.displayW
                ViewAnimator
                        .animate(view)
                        .translationX(-w.toFloat(), 0f)// 重点，从最左动
                        .rotation(-30f, 0f)// 重点，从最左边向右旋转
                        .scale(0.8f, 1f)
                        .interpolator(LinearInterpolator())
                        .duration(400L)
                        .onStart(AnimStartListener(this))
                        .onStop(AnimStopListener(this, view))
                        .start()
            }
        }
    }
}
