/*
 * Start listener for a card's exit animation: it marks the fragment's animator as running and
 * removes the person from mList before the animation plays.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.bean.PersonInfoBean
import com.github.florent37.viewanimator.AnimationListener

class MainFragmentBeforeInitOperateInlinedWithLambda1(private val info: PersonInfoBean, private val fragment: MainFragmentBefore, private val type: Int) : AnimationListener.Start {
    override fun onStart() {
        fragment.isAnimatorRunning = true
        fragment.mList.remove(info)
    }
}
