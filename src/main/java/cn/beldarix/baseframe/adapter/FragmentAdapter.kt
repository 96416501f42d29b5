/*
 * Feeds a fixed list of fragments to a state-saving pager, one page per fragment, with titles
 * matched by index.
 */
package cn.beldarix.baseframe.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import cn.beldarix.baseframe.base.BaseFragment

class FragmentAdapter(
        fm: FragmentManager, private var list: List<BaseFragment>, private var listTitle: List<String> = ArrayList()
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment? = list[position]
    override fun getCount() = list.size
    /**
     * An empty title list falls back to the default title; otherwise it needs an entry for every
     * position.
     */
    override fun getPageTitle(position: Int) = if (listTitle.isNotEmpty()) listTitle[position] else super.getPageTitle(position)

}
