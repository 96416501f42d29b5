/*
 * A plain RecyclerView holder that only wraps the given item view.
 */
package cn.beldarix.baseframe.util

import android.support.v7.widget.RecyclerView
import android.view.View

class MainViewHolder(view: View):RecyclerView.ViewHolder(view)
