/*
 * Binds the small photo strip inside a person card, with one image URL from list per position.
 * Each bind hides the delete button, sizes the frame and the image to a dp36 square, and gives the
 * frame an end margin of dpMargint. It then loads the URL as a rounded image with the given
 * radius.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.loveapp.R

class MainFragmentInitMainUserCircleRecyclerAdapterClosure(private val list: ArrayList<String>,
                                    private val dp36: Int, private val dpMargint: Int,
                                    private val radius: Int, itemLayout: Int, data: List<String>) :
        BaseRecyclerAdapter<String>(itemLayout, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            with(holder.itemView) {
                val info: String = list[position]

                findViewById<ImageButton>(R.id.img_delete).visibility = View.GONE
                // Sizes and margins are applied again on every bind, so a recycled item view
                // always ends up with the same square size and spacing.
                viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.img_layout), dp36, dp36)
                viewSetLayoutParamsMarginRecycler(findViewById<FrameLayout>(R.id.img_layout), 0, 0, dpMargint, 0)
                viewSetLayoutParamsWh(findViewById<ImageView>(R.id.img_photo), dp36, dp36)
                // dp36 is also passed as the target width and height, so the loaded image matches
                // the square it fills.
                findViewById<ImageView>(R.id.img_photo).setImageURLRound(info, radius, false, dp36, dp36)
            }
        }
    }
}
