/*
 * Binds one moments-feed row per DataInfoBean: the author header, the nine-image content, the
 * bottom action bar, a likes line and the comment list with its load-more footer. Each row reads
 * its item from list by position and passes one event-type string, taken from the adapter held in
 * mAdapter, to every child layout. Clicks on like, delete, load more and comment delete go to
 * separate listener objects, which receive the row view, the item and the holder. Every visibility
 * is set in both branches because rows are reused for other items.
 */
package cn.beldarix.loveapp.module.fragment

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.expandtextview.ClickableImageSpan
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.LayoutCircleBot
import cn.beldarix.loveapp.widget.LayoutComment
import cn.beldarix.loveapp.widget.LayoutContentNineImg
import cn.beldarix.loveapp.widget.LayoutPerson

import java.util.concurrent.atomic.AtomicReference

class CircleMainRecyclerAdapter(internal val fragment: CircleFragment, internal val list: ArrayList<DataInfoBean>, internal val mAdapter: AtomicReference<BaseRecyclerAdapter<DataInfoBean>?>, internal val baseActivity: BaseActivity, layoutId: Int, datas: MutableList<DataInfoBean>?) : BaseRecyclerAdapter<DataInfoBean>(layoutId, datas) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val info = list[position]
            // Event type is bound to this adapter instance
            val eventType = mAdapter.get()!!.hashCode().toString()
            itemView.findViewById<LayoutPerson>(R.id.layout_person_dongtai).setData(info,baseActivity,eventType,itemView.resources.getInteger(R.integer.type_person))
            itemView.findViewById<LayoutContentNineImg>(R.id.layout_content_nine_dongtai).setData(info,baseActivity)
            itemView.findViewById<LayoutCircleBot>(R.id.layout_circle_bot_dongtai).setData(info,baseActivity,eventType)
            itemView.findViewById<LayoutCircleBot>(R.id.layout_circle_bot_dongtai).findViewById<TypeFaceTextView>(R.id.like_circle_bot).setOnClickListener(CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x1(itemView,eventType,this,info,holder))
            itemView.findViewById<LayoutCircleBot>(R.id.layout_circle_bot_dongtai).findViewById<TypeFaceTextView>(R.id.delete_text_circle_bot).setOnClickListener(CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x2(this,info,holder))
            // The likes-and-comments block is hidden only when there are no comments and the like
            // count is missing, "0" or has no names; for example, no comments with praiseNum "3"
            // and an empty praiseList still hides it.
            if(info.commentList.isEmpty()&&(info.praiseNum.isNullOrEmpty()||  "0" == info.praiseNum||info.praiseList.isEmpty())) {
                itemView.findViewById<LinearLayout>(R.id.dianzan_comment_layout).visibility = View.GONE
            }else{
                itemView.findViewById<LinearLayout>(R.id.dianzan_comment_layout).visibility = View.VISIBLE
            }
            if(info.praiseList.isEmpty()){
                itemView.findViewById<LinearLayout>(R.id.dianzan_tip_text_layout).visibility = View.GONE
            }else{
                itemView.findViewById<LinearLayout>(R.id.dianzan_tip_text_layout).visibility = View.VISIBLE
                var bitmapDrawable= itemView.resources.getDrawable(R.drawable.zan_2)
                // A drawable with no bounds has zero size and the image span would draw nothing,
                // so it is sized to its intrinsic width and height.
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight())
                val listName = ArrayList<String>()
                val listId = ArrayList<Int>()
                var likeNames = ""
                // Builds the comma-joined names and two parallel lists in the same order, so name
                // i pairs with id i; likes from A and B give "A,B".
                info.praiseList.forEach {
                    likeNames = if(likeNames.isEmpty()){
                        it.nickname
                    }else{
                        "$likeNames,"+it.nickname
                    }
                    listName.add(it.nickname)
                    listId.add(it.id)
                }
                val keywords = listName.toTypedArray()
                val keywordsId = listId.toTypedArray()
                // The leading space is a placeholder that the image span over index 0 to 1
                // replaces with the like icon; the empty_text resource and then the names follow
                // it.
                val likeSpan = SpannableString(" ${itemView.resources.getString(R.string.empty_text)}$likeNames")
                likeSpan.setSpan(ClickableImageSpan(bitmapDrawable),0,1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // putStrMultiLike receives the span, the parallel name and id arrays and the event
                // type, and its return value becomes the line's text.
                itemView.findViewById<TypeFaceTextView>(R.id.dianzan_tip_text).text = AppUtil.putStrMultiLike(itemView.findViewById<TypeFaceTextView>(R.id.dianzan_tip_text),baseActivity,keywords,keywordsId,likeSpan,eventType,R.color.black,true)

            }
            if(info.commentList.isNotEmpty()){
                itemView.findViewById<View>(R.id.dianzan_tip_view_line).visibility = View.VISIBLE
            }else{
                // INVISIBLE rather than GONE keeps the divider's space in the layout when there
                // are no comments.
                itemView.findViewById<View>(R.id.dianzan_tip_view_line).visibility = View.INVISIBLE
        }
            itemView.findViewById<FrameLayout>(R.id.loading_tip_layout_comment).visibility = if (info.isHasMore != 0) View.VISIBLE else View.GONE
            // While isLoading is set, the text is hidden and the spinner is shown; INVISIBLE keeps
            // both taking their space.
            itemView.findViewById<TypeFaceTextView>(R.id.load_more_text_comment).visibility = if (info.isLoading) View.INVISIBLE else View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.loading_tip_comment).visibility = if (info.isLoading) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<TypeFaceTextView>(R.id.load_more_text_comment).setOnClickListener(CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x3(itemView,this,info,holder))
            // A reused row still holds the previous item's comment views, so they are cleared
            // before this item's comments are added.
            itemView.findViewById<LinearLayout>(R.id.comment_parent_layout).removeAllViews()
            info.commentList.forEachIndexed { index, bean ->
                val comment = LayoutComment(fragment.mContext,null)
                comment.setData(bean,baseActivity,eventType)
                comment.findViewById<TypeFaceTextView>(R.id.delete_text_layout_person).setOnClickListener(CircleFragmentInitMainRecyclerAdapterInitViewInlinedWithLambda1x4(bean,itemView,eventType,this,info,holder))
                // Only the last comment hides its separator line, so a list of three comments
                // shows lines under the first two.
                comment.findViewById<View>(R.id.comment_view_line).visibility = if(index==info.commentList.size-1){View.INVISIBLE}else{View.VISIBLE}
                itemView.findViewById<LinearLayout>(R.id.comment_parent_layout).addView(comment)
            }
        }
    }
}
