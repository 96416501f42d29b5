/*
 * When a card animation stops, this clears the running flag and zeros the slide tip scale on both
 * the view and the bean. It puts back the card's rotation, horizontal translation and scale, then
 * refreshes the adapter. If mList is now empty, it shows loading and requests fresh data.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View

import cn.beldarix.baseframe.bean.PersonInfoBean

import com.github.florent37.viewanimator.AnimationListener

class MainFragmentInitOperateInlinedWithLambda2(private val info: PersonInfoBean, val view: View, private val fragment: MainFragment, val type: Int)
    : AnimationListener.Stop{

    override fun onStop() {

        // The bean's scale is zeroed too, because initView copies it back onto the tip, and
        // otherwise the animated value would come back.
        if (info.slideTipImage != null) {
            info.slideTipImage.scaleX = 0f
            info.slideTipImage.scaleY = 0f
            info.scaleY = 0f
            info.scaleX = 0f
        }

        fragment.isAnimatorRunning = false
        view.rotation = 0f
        view.translationX = 0f
        view.scaleY = 1f
        view.scaleX = 1f

        fragment.mAdapter.notifyDataSetChanged()

        // mList is empty here once the start listener has removed the last person.
        if (fragment.mList.isEmpty()) {
            fragment.showLoading()
            fragment.requestData(true)
        }
    }

}
