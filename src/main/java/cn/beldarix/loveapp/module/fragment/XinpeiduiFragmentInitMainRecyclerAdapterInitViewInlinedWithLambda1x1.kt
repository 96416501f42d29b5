/*
 * A per-row click listener that opens the profile screen for the row's user, using the nickname
 * and id from the info captured when the row was bound, and ignores the click when isFastClick
 * reports a rapid repeat.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.loveapp.module.activity.UserInfoActivity

internal class XinpeiduiFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x1(private val adapter: XinpeiduiFragmentInitMainRecyclerAdapterClosure,
                                              private val info: DataInfoBean,
                                              private val position: Int,
                                              private val holder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        if (adapter.baseActivity.isFastClick())
            return
        UserInfoActivity.newInstance(adapter.fragment.mContext, info.userInfo.nickname, info.userInfo.id)
    }

}
