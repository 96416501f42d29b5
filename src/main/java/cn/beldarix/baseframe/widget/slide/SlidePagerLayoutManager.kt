package cn.beldarix.baseframe.widget.slide

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

// The card stack of the paged home screen.
class SlidePagerLayoutManager<T>(recyclerView: RecyclerView?, itemTouchHelper: ItemTouchHelper) : SlideLayoutManager<T>(recyclerView, itemTouchHelper)
