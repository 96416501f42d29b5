/*
 * On a successful delete, clears the loading state, removes the first person whose user id string
 * equals `objectId`, notifies the adapter of that single removal, and shows the empty view once
 * the list is empty.
 */
package cn.beldarix.loveapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver

class LianrenFragmentRequestDeleteDataClosure(val fragment: LianrenFragment,val objectId: String, baseActivity: BaseActivity, baseView: BaseView) : HttpObserver<String>( baseActivity, baseView) {
    override fun next(t: BaseResponse<String>) {
        fragment.setLoading(false)
        // The row is found by id, not by the position used when the request was sent, so it still
        // matches if the list shifted meanwhile.
        for (i in 0 until fragment.mListPerson.size) {
            val bean = fragment.mListPerson[i]
            if (bean.userInfo.id.toString() == objectId) {
                fragment.mListPerson.removeAt(i)
                fragment.mAdapterPerson.notifyItemRemoved(i)
                // Stopping after the first match keeps the index loop from running past removed
                // items.
                break
            }
        }
        if (fragment.mListPerson.isEmpty()) {
            fragment.mViewTop.setNoDataView()
        }
    }
}
