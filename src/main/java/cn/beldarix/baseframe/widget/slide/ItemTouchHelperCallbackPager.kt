package cn.beldarix.baseframe.widget.slide

import android.support.v7.widget.RecyclerView

// The card swipe of the paged home screen.
class ItemTouchHelperCallbackPager<T>(adapter: RecyclerView.Adapter<*>, list: MutableList<T>) : ItemTouchHelperCallback<T>(adapter, list)
