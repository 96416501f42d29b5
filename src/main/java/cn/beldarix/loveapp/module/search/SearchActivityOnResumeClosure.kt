package cn.beldarix.loveapp.module.search

import android.view.ViewTreeObserver

import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.loveapp.R

/**
 * Shows the soft keyboard for the search field once, shortly after the first layout pass.
 */
class SearchActivityOnResumeClosure(val activity: SearchActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        activity.findViewById<TypeFaceEditText>(R.id.search_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.findViewById<TypeFaceEditText>(R.id.search_edit).postDelayed({
            activity.showSoft(activity.findViewById<TypeFaceEditText>(R.id.search_edit))
        }, 100)
    }

}
