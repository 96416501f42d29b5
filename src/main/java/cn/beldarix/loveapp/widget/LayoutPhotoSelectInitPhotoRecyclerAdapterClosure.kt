/*
 * Binds each cell of a photo picker grid. It sizes the cell, then shows either an add tile or a
 * rounded photo with a delete button and an optional video marker. The delete button looks up the
 * row's real index through the adapter held in mAdapter at click time, removes that entry from
 * list and notifies the adapter. Entries with id 0 go at once. Other entries are removed only
 * after a confirm dialog and are also added to owner.mListDelete. In both cases, if
 * owner.isSelectAll was true, the flag is cleared, owner.callback is told, and a new add tile is
 * appended.
 */
package cn.beldarix.loveapp.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.PhotoListBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment

import java.util.concurrent.atomic.AtomicReference

/**
 * 照片选择列表的适配器
 * mAdapter:用于获取真实的position
 */

class LayoutPhotoSelectInitPhotoRecyclerAdapterClosure(
        private val owner: LayoutPhotoSelect,
        private val list: ArrayList<PhotoListBean>,
        private val maxWidth: Int,
        private val maxHeight: Int,
        private val spacePadding: Int,
        private val bottomPadding: Int,
        private val maxItemWidth: Int,
        private val mAdapter: AtomicReference<BaseRecyclerAdapter<PhotoListBean>?>,
        private val baseActivity: BaseActivity,
        layoutId: Int,
        items: MutableList<PhotoListBean>
) : BaseRecyclerAdapter<PhotoListBean>(layoutId, items) {

    /**
     * Each item view is wrapped in MainViewHolder; initView binds only holders of that type and
     * leaves any other holder untouched.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * The adapter position indexes list directly, so list has to hold the same entries, in the
     * same order, as the rows shown.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val info = list[position]
            holder.itemView.run {
                // The outer frame takes the full cell size, and its right and bottom padding form
                // the gap between cells; the image inside is a maxItemWidth square.
                findViewById<FrameLayout>(R.id.img_layout).viewSetLayoutParamsWh(maxWidth,maxHeight)
                findViewById<FrameLayout>(R.id.img_layout).setPadding(0,0,spacePadding,bottomPadding)
                findViewById<ImageView>(R.id.img_photo).viewSetLayoutParamsWh(maxItemWidth,maxItemWidth)
                // Recycled views may still hold an earlier photo, so both bitmap and drawable are
                // cleared before the upload icon is set as background.
                if (info.isAdd) {//添加按钮
                    findViewById<ImageView>(R.id.img_photo).setImageBitmap(null)
                    findViewById<ImageView>(R.id.img_photo).setImageDrawable(null)
                    findViewById<ImageView>(R.id.img_photo).setBackgroundResource(R.drawable.ziliao_tupianshangchuan)
                    findViewById<ImageButton>(R.id.img_delete).visibility = View.GONE
                    findViewById<ImageView>(R.id.video_tip_img).visibility = View.GONE
                } else {
                    // The add tile's background may remain on a recycled view, so it is cleared
                    // before the photo loads with 6dp rounded corners at maxItemWidth square.
                    findViewById<ImageView>(R.id.img_photo).setBackgroundResource(0)
                    findViewById<ImageView>(R.id.img_photo).setImageDrawable(null)
                    findViewById<ImageView>(R.id.img_photo).setImageURLRound(info.photoPath, StringUtil.dp2px(6f), true, maxItemWidth, maxItemWidth)
                    findViewById<ImageButton>(R.id.img_delete).visibility = View.VISIBLE
                    if (info.isVideo) {
                        findViewById<ImageView>(R.id.video_tip_img).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.video_tip_img).visibility = View.GONE
                    }
                }
                // A fresh listener is set on every bind, so it refers to this holder and finds the
                // index only when clicked.
                findViewById<ImageButton>(R.id.img_delete).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Repeated taps within the fast-click window are ignored, so one tap can't
                        // remove two entries.
                        if (FastClickUtil.isFastClick()) return
                        // Earlier removals shift rows, so the index comes from getRealPosition at
                        // click time; mAdapter must already hold the adapter by then, or the !!
                        // throws.
                        val pos = mAdapter.get()!!.getRealPosition(holder)
                        val itemBean = list[pos]
                        if (itemBean.id == 0) {//id为0的照片直接移除
                            // No dialog is shown and nothing goes into owner.mListDelete for these
                            // entries.
                            list.removeAt(pos)
                            mAdapter.get()!!.notifyItemRemoved(pos)
                            //已选满时恢复添加按钮
                            if (owner.isSelectAll){
                                // A full grid has no add tile, so one removal makes room for it: a
                                // full list of N photos becomes N-1 photos plus the add tile at
                                // the end, and the whole grid is refreshed.
                                owner.isSelectAll = false
                                owner.callback.setSelectAll(owner.isSelectAll)
                                val bean = PhotoListBean().apply {
                                    isAdd = true
                                }
                                list.add(bean)
                                mAdapter.get()!!.notifyDataSetChanged()
                            }
                        } else {
                            // pos and itemBean were captured before the dialog opened; if the
                            // dialog is dismissed without confirming, list stays as it was.
                            AppTipDialogFragment.newInstance("确定删除该照片吗？").apply { setOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                                override fun onConfirmClick() {
                                    // Unlike id 0 entries, the removed entry is kept in
                                    // owner.mListDelete as well as dropped from list.
                                    owner.mListDelete.add(itemBean)
                                    list.removeAt(pos)
                                    mAdapter.get()!!.notifyItemRemoved(pos)
                                    //已选满时恢复添加按钮
                                    if (owner.isSelectAll){
                                        owner.isSelectAll = false
                                        owner.callback.setSelectAll(owner.isSelectAll)
                                        val bean = PhotoListBean().apply {
                                            isAdd = true
                                        }
                                        list.add(bean)
                                        mAdapter.get()!!.notifyDataSetChanged()
                                    }
                                }
                            }) }.show(baseActivity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                })
            }
        }
    }
}
