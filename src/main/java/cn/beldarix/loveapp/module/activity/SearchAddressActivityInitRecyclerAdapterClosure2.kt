/*
 * Item listener for the address list where a plain tap does nothing and a long press runs the
 * interface's default.
 */
package cn.beldarix.loveapp.module.activity

import android.support.v7.widget.RecyclerView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter

class SearchAddressActivityInitRecyclerAdapterClosure2 : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        // Only forwards to the default.
        super.onItemLongClickListener(position, holder)
    }

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
    }

}
