/*
 * A FrameLayout that shows picked photos in a three-column grid, with a trailing "add" tile while
 * more can be chosen. Tapping the tile opens the picker, tapping a photo opens a preview, and
 * long-pressing a photo starts a drag. initData or setData builds the adapter and the drag
 * callback on first use, and setData must receive the picker's results. mList is shared by the
 * adapter, the click listener and the drag callback, and isSelectAll records whether the add tile
 * is absent. requestUploadPhoto uploads local paths and posts the comma-joined photo list as an
 * EventBus event.
 */
package cn.beldarix.loveapp.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.basebean.PhotoListBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.widget.MyItemTouchHelperCallBack
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.loveapp.R

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.ninegrid.ImageInfo

import java.util.concurrent.atomic.AtomicReference

import org.greenrobot.eventbus.EventBus

class LayoutPhotoSelect(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    private var mAdapter: BaseRecyclerAdapter<PhotoListBean>? = null
    private lateinit var mList: ArrayList<PhotoListBean>
    private lateinit var imagePicker: ImagePicker
    private lateinit var view: View
    /**
     * Photo limit used by setData and photoClick; initData replaces it with its max argument.
     */
    private var SELECT_LIMIT_NUM = 0
    /**
     * True when mList holds SELECT_LIMIT_NUM or more photos and no add tile; false means the last
     * entry is the add tile.
     */
    internal var isSelectAll = false
    internal lateinit var mListDelete: ArrayList<PhotoListBean>
    /**
     * Created in initPhotoRecyclerAdapter; setData builds the adapter first, so this is set before
     * setData uses it.
     */
    internal lateinit var callback: MyItemTouchHelperCallBack<PhotoListBean>

    /**
     * True if any entry in mList is flagged as video.
     */
    val isSelectVideo: Boolean
        get() {
            for (item in mList) {
                if (item.isVideo) {
                    return true
                }
            }
            return false
        }

    /**
     * True when at least one entry is a real photo rather than the add tile.
     */
    val isSelectPhoto: Boolean
        get() = mList.any { !it.isAdd }

    init {
        init(mContext)
        // Default limit of 9, which holds until initData supplies its own max.
        SELECT_LIMIT_NUM = 9
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_select, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mListDelete = ArrayList()
        mList = ArrayList()
        imagePicker = ImagePicker.getInstance()
        imagePicker.selectLimit = SELECT_LIMIT_NUM
        imagePicker.isCrop = false
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = true
    }

    /**
     * Resets the grid to a single add tile. The first call builds the adapter, grid layout and
     * drag helper, and later calls only refresh the adapter. For example, initData(activity, 3)
     * leaves mList as [add] with a limit of 3.
     */
    fun initData(baseActivity: BaseActivity, max: Int = 9) {
        SELECT_LIMIT_NUM = max
        mList.clear()
        isSelectAll = false
        val bean = PhotoListBean()
        bean.isAdd = true
        mList.add(bean)
        if (mAdapter == null) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_photo)
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recyclerView, mList)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Returns the live list, which ends with the add tile whenever isSelectAll is false.
     */
    fun getList(): ArrayList<PhotoListBean> {
        return mList
    }

    /**
     * Drops the trailing add tile, appends one bean per picked path, then re-adds the tile only
     * while below the limit. With a limit of 9 and seven photos plus the tile, picking 2 gives 9
     * photos, so 9 < 9 fails and isSelectAll turns true. Picking 1 gives 8 photos and the tile
     * returns.
     */
    fun setData(baseActivity: BaseActivity, images: ArrayList<ImageItem>) {
        if (mAdapter == null) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_photo)
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recyclerView, mList)
        }
        // The tile is removed only when present; when isSelectAll is true, every entry is a photo.
        if (!isSelectAll) {
            if (mList.size > 0) {
                mList.removeAt(mList.size - 1)
            }
        }
        for (item in images) {
            val bean = PhotoListBean()
            bean.photoPath = item.path
            mList.add(bean)
        }
        if (mList.size < SELECT_LIMIT_NUM) {
            isSelectAll = false
            // Mirrors the new flag into the drag callback so both agree on whether a tile ends the
            // list.
            callback.setSelectAll(isSelectAll)
            val bean = PhotoListBean()
            bean.isAdd = true
            mList.add(bean)
        } else {
            isSelectAll = true
            callback.setSelectAll(isSelectAll)
        }

        mAdapter?.notifyDataSetChanged()
    }

    fun getImagePicker(): ImagePicker {
        return imagePicker
    }

    /**
     * Builds the adapter, click handling, three-column grid and drag helper, and shares one list
     * across them. With marginLeft 36, paddingTopAndBottom 18 and decorationSpace 6 px on a 1080
     * px display, paddingRight is 30, maxWidth is (1080-36-30)/3 = 338, maxItemWidth is 332 and
     * maxHeight is 356.
     */
    private fun initPhotoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PhotoListBean>): BaseRecyclerAdapter<PhotoListBean> {
        // Declared lateinit because the long-click listener refers to it before it is created
        // further down.
        lateinit var itemTouchHelper: ItemTouchHelper
        recyclerView.isNestedScrollingEnabled = false
        val marginLeft = StringUtil.dp2px(12f)
        val paddingTopAndBottom = StringUtil.dp2px(6f)
        val decorationSpace = StringUtil.dp2px(2f)
        val paddingRight = marginLeft - decorationSpace
        recyclerView.setPadding(marginLeft, 0, paddingRight, 0)
        val maxWidth = (App.displayW - marginLeft - paddingRight) / 3
        val maxItemWidth = maxWidth - decorationSpace
        val maxHeight = maxWidth + paddingTopAndBottom
        //适配器
        val adapter = AtomicReference<BaseRecyclerAdapter<PhotoListBean>?>(null)
        // The AtomicReference lets the closure and the click listener reach the adapter that is
        // created in this same call.
        adapter.set(LayoutPhotoSelectInitPhotoRecyclerAdapterClosure(this@LayoutPhotoSelect, list, maxWidth, maxHeight, decorationSpace, paddingTopAndBottom, maxItemWidth, adapter, baseActivity, R.layout.item_add_photo, list))
        adapter.get()!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list.get(position)
                if (!info.isAdd) {
                    // Only photos start a drag; the add tile stays fixed.
                    itemTouchHelper.startDrag(holder)
                }
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    // Rapid repeat taps are ignored.
                    if (FastClickUtil.isFastClick()) {
                        return
                    }
                    // pos is the list index; offset is the gap between layout position and list
                    // index, used to find each entry's on-screen view.
                    val pos = adapter.get()!!.getRealPosition(holder)
                    val info = list.get(pos)
                    if (info.isAdd) {
                        photoClick(baseActivity)
                    } else {
                        val view = holder.itemView
                        val offset = holder.layoutPosition - pos
                        val listImgInfo = ArrayList<ImageInfo>()
                        if (isSelectAll) {
                            list.forEachIndexed { index, it ->
                                val itemView = recyclerView.layoutManager?.findViewByPosition(index + offset) ?: view
                                val info = ImageInfo()
                                info.bigImageUrl = it.photoPath
                                info.thumbnailUrl = it.photoPath
                                info.imageViewWidth = (itemView.findViewById<View>(R.id.img_photo) as ImageView).width
                                info.imageViewHeight = (itemView.findViewById<View>(R.id.img_photo) as ImageView).height
                                val points = IntArray(2)
                                (itemView.findViewById<View>(R.id.img_photo) as ImageView).getLocationInWindow(points)
                                info.imageViewX = points[0]
                                // Y comes from window coordinates minus the value returned by
                                // AppUtil.getStatusBar.
                                info.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                listImgInfo.add(info)
                            }
                        } else {
                            list.forEachIndexed { index, it ->
                                if (index < list.size - 1) {
                                    val itemView = recyclerView.layoutManager?.findViewByPosition(index + offset) ?: view
                                    val info = ImageInfo()
                                    info.bigImageUrl = it.photoPath
                                    info.thumbnailUrl = it.photoPath
                                    info.imageViewWidth = (itemView.findViewById<View>(R.id.img_photo) as ImageView).width
                                    info.imageViewHeight = (itemView.findViewById<View>(R.id.img_photo) as ImageView).height
                                    val points = IntArray(2)
                                    (itemView.findViewById<View>(R.id.img_photo) as ImageView).getLocationInWindow(points)
                                    info.imageViewX = points[0]
                                    info.imageViewY = points[1] - AppUtil.getStatusBar(baseActivity)
                                    listImgInfo.add(info)
                                }
                            }
                        }
                        val intent = Intent(baseActivity, MyImagePreviewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("IMAGE_INFO", listImgInfo)
                        // The add tile is always last, so pos indexes the same photo in
                        // listImgInfo.
                        bundle.putInt("CURRENT_ITEM", pos)
                        intent.putExtras(bundle)
                        baseActivity.startActivity(intent)
                        // Passing 0, 0 turns off the default activity transition animation.
                        baseActivity.overridePendingTransition(0, 0)
                    }
                }
            }
        })

        //布局管理器
        val manager = GridLayoutManager(baseActivity, 3)
        manager.setOrientation(GridLayoutManager.VERTICAL)
        val animator = recyclerView.itemAnimator
        // A zero change duration makes changed items swap their content without a fade.
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter.get()
        // Turns on long-press delivery, which starts the drag.
        adapter.get()!!.setIsLongClick(true)
        //创建Callback
        callback = MyItemTouchHelperCallBack(baseActivity, list, adapter.get()!!)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        return adapter.get()!!
    }

    private fun photoClick(baseActivity: BaseActivity) {
        imagePicker.isCrop = false
        imagePicker.isMultiMode = true
        imagePicker.isShowCamera = true
        // Remaining slots = limit - (photos + tile) + 1. With a limit of 9, four photos plus the
        // tile give a size of 5, so 9 - 5 + 1 = 5.
        imagePicker.selectLimit = SELECT_LIMIT_NUM - mList.size + 1
        if (SELECT_LIMIT_NUM - mList.size + 1 == 0) {
            baseActivity.showToast("最多选择" + SELECT_LIMIT_NUM + "张")
        } else {
            uploadPhoto(baseActivity)
        }
    }

    @SuppressLint("InflateParams")
    private fun uploadPhoto(baseActivity: BaseActivity) {
        val intent = Intent(baseActivity, MyImageGridActivity::class.java)
        // The picked images return to baseActivity's onActivityResult with request code 1001, not
        // to this view.
        baseActivity.startActivityForResult(intent, 1001)
        baseActivity.overridePendingTransition(0, 0)
    }

    /**
     * eventType is the activity's hash code as a string, so subscribers can match the activity
     * that made the request.
     */
    internal fun pushEvent(baseActivity: BaseActivity, photo: String) {
        val event = PhotoSelectEvent()
        event.eventType = baseActivity.hashCode().toString()
        event.photo = photo
        EventBus.getDefault().post(event)
    }

    /**
     * Gathers photo paths in display order, leaving out the add tile. Paths that do not start with
     * "http" (case-insensitive) count as local and are collected for upload. If none are local,
     * the joined list is posted at once; otherwise one OSS upload starts per local path.
     */
    fun requestUploadPhoto(baseActivity: BaseActivity) {
        AppUtil.hideInput(baseActivity)
        baseActivity.setLoading(true, false)
        val imgPostUrl = ArrayList<String>()
        val imgPostUrlTemp = ArrayList<String>()
        if (isSelectAll) {
            for (i in 0 until mList.size) {
                imgPostUrl.add(mList.get(i).photoPath)
                if (!mList.get(i).photoPath.startsWith("http", true)) {
                    imgPostUrlTemp.add(mList.get(i).photoPath)
                }
            }
        } else {
            // The add tile is last here, so only indices up to size - 2 are read. If only the tile
            // exists, 0..-1 is empty and an empty string is posted.
            for (i in 0..mList.size - 2) {
                imgPostUrl.add(mList.get(i).photoPath)
                if (!mList.get(i).photoPath.startsWith("http", true)) {
                    imgPostUrlTemp.add(mList.get(i).photoPath)
                }
            }
        }

        if (imgPostUrlTemp.size == 0) {
            if (mListDelete.isEmpty()) {
                var picture = ""
                for (url in imgPostUrl) {
                    // Joins with commas and no leading separator: paths a, b and c become "a,b,c".
                    if (TextUtils.isEmpty(picture)) {
                        picture += url
                    } else {
                        picture += "," + url
                    }
                }
                pushEvent(baseActivity, picture)
            } else {
                var picture = ""
                for (url in imgPostUrl) {
                    if (TextUtils.isEmpty(picture)) {
                        picture += url
                    } else {
                        picture += "," + url
                    }
                }
                pushEvent(baseActivity, picture)
            }
        } else {
            // number of uploads still pending, shared with each upload callback
            val size = AtomicReference<Int?>(imgPostUrlTemp.size)
            for (i in 0 until imgPostUrlTemp.size) {
                // Uploads start back to back in list order, and each closure gets the shared
                // counter, the full path list and the activity.
                baseActivity.app().oss().upload(imgPostUrlTemp[i], Constant.DIR_IMG, LayoutPhotoSelectRequestUploadPhotoClosure3(this, size, imgPostUrl, baseActivity))
            }
        }
    }

}
