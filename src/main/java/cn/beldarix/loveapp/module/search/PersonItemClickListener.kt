/*
 * Opens the profile screen for one search result, passing its nickname as title and its id, unless
 * the click comes too soon after another.
 */
package cn.beldarix.loveapp.module.search

import android.view.View
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.loveapp.module.activity.UserInfoActivity

internal class PersonItemClickListener(
        private val activity: SearchActivity,
        private val info: PersonInfoBean) : View.OnClickListener {

    override fun onClick(it: View) {
        if (!activity.mContext.isFastClick()) {
            val title = info.nickname
            UserInfoActivity.newInstance(activity.mContext, title, info.id)
        }
    }
}
