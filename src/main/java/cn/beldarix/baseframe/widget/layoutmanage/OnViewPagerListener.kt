/*
 * ViewPagerLayoutManager's callbacks: first layout, page released, page selected.
 */
package cn.beldarix.baseframe.widget.layoutmanage

interface OnViewPagerListener {
    fun onInitComplete()
    fun onPageRelease(isNext: Boolean, position: Int)
    fun onPageSelected(position: Int, isBottom: Boolean)
}
