/*
 * Handles the profession list response for UpdateUserInfoActivity by copying the KindInfoBean list
 * and a matching list of names into the activity. It then opens the profession picker if asked.
 */
package cn.beldarix.loveapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean

class ProfessionListObserver(private val activity: UpdateUserInfoActivity, private val isShowSelect: Boolean, context: BaseActivity, view: BaseView) : HttpObserver<List<KindInfoBean>>(context, view) {

    override fun next(t: BaseResponse<List<KindInfoBean>>) {
        val data = t.data
        if (null != data) {
            // Both lists are cleared and refilled together, so the name at index i matches
            // mListProfession[i]. A null body leaves both lists unchanged.
            activity.mListProfession.clear()
            activity.mListProfessionStr.clear()
            activity.mListProfession.addAll(data)
            for (profession in activity.mListProfession) {
                activity.mListProfessionStr.add(profession.name)
            }

            if (isShowSelect) {
                activity.changeProfession()
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }
}
