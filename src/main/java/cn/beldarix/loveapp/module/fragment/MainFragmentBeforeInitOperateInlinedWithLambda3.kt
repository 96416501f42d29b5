/*
 * Start listener that also adds the person to the swipe callback's listDelete before flagging the
 * animation as running and removing them from mList.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.bean.PersonInfoBean
import com.github.florent37.viewanimator.AnimationListener

class MainFragmentBeforeInitOperateInlinedWithLambda3(private val info: PersonInfoBean, private val fragment: MainFragmentBefore, private val type: Int) : AnimationListener.Start {
    override fun onStart() {
        val list = fragment.mItemTouchHelperCallback.listDelete
        list.add(info)
        fragment.isAnimatorRunning = true
        fragment.mList.remove(info)

    }
}
