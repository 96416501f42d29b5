/*
 * Builds one pager page per inner list, each an emoji grid shown in its own RecyclerView with an
 * anonymous BaseRecyclerAdapter. On every page, the last string is drawn as a back image instead
 * of text. Taps on any page go to one shared listener field. Each click reads that field when it
 * happens, so the listener can be set after pages already exist.
 */
package cn.beldarix.baseframe.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.R
import kotlinx.android.synthetic.main.item_emoji.view.*

class ViewPagerAdapter(val context: Context, val list: List<List<String>>) : PagerAdapter() {

    // The page view is its own key object, so the view returned by instantiateItem is matched by
    // identity.
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`
    override fun getCount() = list.size
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val root = LayoutInflater.from(context).inflate(R.layout.view_emoji, null)

        val recyclerView = root.findViewById<RecyclerView>(R.id.recycler_view)
        initRecycler(recyclerView, list[position])
        // The container must hold the view before it is returned, since destroyItem later removes
        // that same object.
        container.addView(root)
        return root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var emoji_text: TextView = view.emoji_text
        var emoji_back_img: ImageView = view.emoji_back_img
        var emoji_layout: LinearLayout = view.emoji_layout
    }

    private var emojiClickListener: BaseRecyclerAdapter.OnEmojiClickListener? = null
    private fun initRecycler(recyclerView: RecyclerView, mList: List<String>) {


        // Seven columns: a page of 21 strings fills three rows, with the back key in the
        // bottom-right cell.
        val manager = GridLayoutManager(context, 7)
        manager.orientation = GridLayoutManager.VERTICAL

        val mAdapter1 = object : BaseRecyclerAdapter<String>(R.layout.item_emoji, mList.toMutableList()) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MyViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MyViewHolder) {

                    val info = mList[position]
                    // The final index counts as backspace. For a 21-string page, position 20 shows
                    // the back image; its text is still set but hidden.
                    if (position == mList.size - 1) {
                        holder.emoji_back_img.visibility = View.VISIBLE
                        holder.emoji_text.visibility = View.GONE
                    } else {
                        holder.emoji_text.visibility = View.VISIBLE
                        holder.emoji_back_img.visibility = View.GONE
                    }
                    holder.emoji_text.text = info
                    holder.emoji_layout.setOnClickListener {
                        // Compares the position captured at bind time, so the listener must rebind
                        // if items move.
                        if (position == mList.size - 1) {
                            //退格
                            if (emojiClickListener != null) {
                                emojiClickListener?.onEmojiBack()
                            }

                        } else {
                            if (emojiClickListener != null) {
                                emojiClickListener?.onEmojiClick(mList[position])
                            }
                        }
                    }
                }
            }
        }

        recyclerView.layoutManager = manager
        //解决闪烁
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter1
    }

    // A single listener serves every page, including pages instantiated earlier.
    fun setEmojiClickListener(emojiClickListener: BaseRecyclerAdapter.OnEmojiClickListener) {
        this.emojiClickListener = emojiClickListener
    }
}
