/*
 * Same start handling as the plain removal listener, except the person is also recorded in
 * mItemTouchHelperCallback's listDelete before leaving mList.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.bean.PersonInfoBean

import com.github.florent37.viewanimator.AnimationListener

class MainFragmentInitOperateInlinedWithLambda3(private val info : PersonInfoBean, private val fragment: MainFragment, val type: Int)
    : AnimationListener.Start{

    override fun onStart() {
        fragment.mItemTouchHelperCallback.
                listDelete.add(info)
        fragment.isAnimatorRunning = true
        fragment.mList.remove(info)
    }

}
