/*
 * Shows a list of image URLs as rounded thumbnails in a fixed layout of three rows with three
 * cells each, and opens a full-screen preview when a cell is tapped. Construction inflates the
 * layout and derives maxWidth from the screen width. setNineImage first hides every row and cell,
 * then attaches a tap listener to each of the nine cells. It then reveals only the rows and cells
 * that the list size calls for, sizing each cell and loading its URL through setImage. A tap
 * builds one ImageInfo per URL and starts MyImagePreviewActivity at that cell's position.
 * setNineImage can be called again on the same view, because each call starts from the all-hidden
 * state.
 */
package cn.beldarix.baseframe.widget.nine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity

import com.lzy.ninegrid.ImageInfo

/**
 * des   九宫格
 */
class NineImageView(
        private val mContext: Context,
        attributeSet: AttributeSet? = null)
    : LinearLayout(mContext, attributeSet) {

    // 最大宽度
    var maxWidth = 0
    // 九宫格布局
    private lateinit var view: View

    /**
     * Runs after the property initializers declared above it, so maxWidth is first set to 0 and
     * then overwritten by init(). If the maxWidth declaration were moved below this block, it
     * would reset maxWidth to 0 after init() had run.
     */
    init {
        init()
    }

    private fun init() {
        // A non-null root is passed, so inflate attaches the layout's children to this view and
        // returns this view itself. That makes view the NineImageView, and every later
        // findViewById searches its own inflated children.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_nine_imageview, this)
        // Gives this view its own wrap-content params in both directions, so the grid's overall
        // size comes from the cells that setNineImage sizes and shows.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 每个图片的间距
        val space = resources.getDimension(R.dimen.dp_2).toInt()
        // Both dimens are read as floats in pixels and truncated to whole pixels before being used
        // in the width budget below.
        val dp12 = resources.getDimension(R.dimen.dp_12).toInt()
        // This is the width budget that every cell size is derived from: the screen width minus
        // one margin on each side and the two gaps between three columns. For example, with
        // displayW 1080 and the dimens resolving to 36 px and 6 px, maxWidth = 1080 - 72 - 12 =
        // 996. It is a public var, so a caller can change it after construction; setNineImage
        // reads it again on each call.
        maxWidth = App.displayW - dp12*2 - space*2
    }

    /**
     * Makes one cell visible, sizes its inner image view and loads url into it with the given
     * corner radius and target size. Callers size the outer cell beforehand with the same width
     * and height, so the cell and its image match.
     */
    private fun setImage(imageItem: NineImgItem,
                         url: String, radius: Int, isSkipCache: Boolean,
                         overrideWidth:Int, overrideHeight:Int) {
        // The cell has to be made visible here because setNineImage hides all nine cells before
        // filling any. The count label is also hidden on every call, which clears a "+N" left on
        // the third cell by an earlier compact layout.
        imageItem.visibility = View.VISIBLE
        // 设置更多不可见
        imageItem.moreNumText.visibility = View.GONE
        // 设置宽高
        viewSetLayoutParamsWh(imageItem.imageItem, overrideWidth, overrideHeight)
        // 加载图片
        imageItem.imageItem.setImageURLRound(url, radius, true, overrideWidth, overrideHeight)
    }

    /**
     * Sets a tap listener on imageView that opens the preview for the whole list, starting at
     * position. A later call on the same view replaces the earlier listener. Size and location are
     * read when the tap happens, not when the listener is set, so they reflect the final layout.
     */
    private fun addImageClick(imageView: ImageView, position: Int, list: List<String>) {
        imageView.setOnClickListener {
            // Holds one ImageInfo per URL in list order, so position indexes straight into it.
            // With 12 URLs the preview receives 12 entries, even though at most nine cells are
            // shown.
            val listImgInfo: ArrayList<ImageInfo> = arrayListOf()
            for (url in list) {
                val imageInfo = ImageInfo()
                imageInfo.bigImageUrl = url
                imageInfo.thumbnailUrl = url
                // Every entry gets the tapped cell's width and height, not the size of the cell
                // its own URL is shown in.
                imageInfo.imageViewWidth = imageView.width
                imageInfo.imageViewHeight = imageView.height

                // The location is read again for each URL. All entries end up with the same pair
                // because the view does not move while the loop runs.
                val points = IntArray(2)
                // getLocationInWindow fills points with the view's x and y in window coordinates.
                imageView.getLocationInWindow(points)
                imageInfo.imageViewX = points[0]
                // Y is shifted up by the status bar height returned by AppUtil.getStatusBar. For
                // example, a view 300 px below the window top with a 60 px status bar is recorded
                // at 240.
                imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(mContext)
                listImgInfo.add(imageInfo)
            }
            // The intent targets the preview activity directly, using the constructor's context.
            val intent = Intent(mContext, MyImagePreviewActivity::class.java)
            val bundle = Bundle()
            // putSerializable accepts the ArrayList because ArrayList is serializable. Writing it
            // into the intent also needs every ImageInfo inside it to be serializable.
            // CURRENT_ITEM carries the tapped index into that list.
            bundle.putSerializable("IMAGE_INFO", listImgInfo)
            bundle.putInt("CURRENT_ITEM", position)
            intent.putExtras(bundle)
            // mContext is whatever context was passed to the constructor, not necessarily an
            // Activity.
            mContext.startActivity(intent)
            // The zero enter and exit animations are applied only when the context is an Activity.
            // For any other context the default transition is left unchanged.
            if (mContext is Activity) {
                (mContext as Activity).overridePendingTransition(0, 0)//取消动画
            }
        }
    }

    /**
     * @param list 图片地址List
     * @param imgWidth 图片宽, 仅单图时使用
     * @param imgHeight 图片高, 如果为单图(list size为1),传入此参数才有效
     * @param isSmaller 是否使用较小的图片
     */
    fun setNineImage(list: List<String>,
                     imgWidth:Int = 0,
                     imgHeight:Int = 0,
                     isSmaller:Boolean = false) {

        // Every call first hides all three rows and all nine cells, so a view reused for a shorter
        // list shows no leftover images. Everything after this point only ever makes views
        // visible, never hides them.
        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img1).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img2).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img3).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img4).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img5).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img6).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img7).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img8).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img9).visibility = View.GONE

        // 圆角
        val radius = StringUtil.dp2px(6f)

        // An empty list skips everything below, leaving the whole grid hidden. Listeners from an
        // earlier call stay on cells that can no longer be tapped, because they are hidden.
        if (list.isNotEmpty()) {
            // 添加监听
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img1).imageItem, 0, list)
            // Each of the nine cells' inner image views gets a listener with that cell's fixed
            // index in the list. A cell left hidden cannot be tapped, so listeners on unused cells
            // never fire. The four-image case replaces two of these listeners further down.
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img2).imageItem, 1, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img3).imageItem, 2, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img4).imageItem, 3, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img5).imageItem, 4, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img6).imageItem, 5, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img7).imageItem, 6, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img8).imageItem, 7, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img9).imageItem, 8, list)
            // Compact layout: when isSmaller is set and there are more than three URLs, only the
            // first row is shown. Its three cells hold URLs 0 to 2, and the third cell also
            // carries a "+N" count of the rest. For five URLs, cells one to three show URLs 0, 1
            // and 2, and the third reads "+2".
            if (isSmaller && list.size>3) {
                view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                // The loop walks every URL, but the when only acts on indices 0 to 2, so later
                // URLs are neither loaded nor shown.
                for ((index, s) in list.withIndex()) {
                    // Inside this branch isSmaller is always true, so the width is maxWidth / 3.2,
                    // truncated. With maxWidth 996 that gives 311, slightly smaller than the 332
                    // of a full third.
                    val width = if (isSmaller) (maxWidth / 3.2f).toInt() else maxWidth / 3
                    val height = width
                    when (index) {
                        0 -> {
                            // The outer cell is sized first, then setImage sizes the inner image
                            // view to the same square.
                            viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                            setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                        }
                        1 -> {
                            viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                            setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                        }
                        2 -> {
                            viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3),width, height)
                            setImage(view.findViewById(R.id.nine_img3), s, radius, false, width, height)
                            // The count label is sized to cover the whole third cell, so it sits
                            // over the image.
                            viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3).moreNumText, width, height)
                            // These label steps must come after setImage, which hides the label.
                            // Doing them in the reverse order would leave the label hidden.
                            view.findViewById<NineImgItem>(R.id.nine_img3).moreNumText.visibility = View.VISIBLE
                            // list.size - 3 is the number of URLs not shown; with 7 URLs the label
                            // reads "+4". Tapping the third cell still opens the preview at index
                            // 2, and the preview receives every URL.
                            view.findViewById<NineImgItem>(R.id.nine_img3).moreNumText.text = "+${(list.size-3)}"
                        }
                    }
                }
            } else {
                // Lists longer than nine are clamped to the nine-image case. That case ignores
                // indices from 9 up, so only the first nine URLs are shown. The cases decide how
                // many rows to reveal: 1 to 3 images use one row, 4 to 6 use two, and 7 to 9 use
                // all three.
                when (minOf(list.size, 9)) {
                    1 -> {
                        // 显示第一行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        // The list holds exactly one URL here, so this loop runs once and only
                        // fills the first cell.
                        for (s in list) {
                            // 根据此数据设置高度,调整框框的大小
                            val width = if (imgWidth == 0) (maxWidth * 0.5f).toInt() else imgWidth
                            val height = if (imgHeight == 0) (maxWidth * 0.5f).toInt() else imgHeight
                            viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1), width, height)
                            setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                        }
                    }
                    2 -> {
                        // 显示第一行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        for ((index, s) in list.withIndex()) {
                            // Two or three URLs honour isSmaller and use the same square size as
                            // the compact layout. Four or more always use a full third of
                            // maxWidth.
                            val width = if (isSmaller) (maxWidth / 3.2f).toInt() else maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                            }
                        }
                    }
                    3 -> {
                        // 显示第一行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        // Three URLs fill the three cells of the first row in order. Only
                        // isSmaller changes their size.
                        for ((index, s) in list.withIndex()) {
                            val width = if (isSmaller) (maxWidth / 3.2f).toInt() else maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                                2 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3),width, height)
                                    setImage(view.findViewById(R.id.nine_img3), s, radius, false, width, height)
                                }
                            }
                        }
                    }
                    // Four URLs are laid out two by two. Indices 2 and 3 skip the third cell and
                    // go to the first two cells of the second row, which leaves the third cell of
                    // each row hidden.
                    4 -> {
                        // 显示前两行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                        for ((index, s) in list.withIndex()) {
                            // With maxWidth 996 each cell here is 332 px square. Two columns
                            // therefore take 664 px, and the grid wraps to that width.
                            val width = maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                                2 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img4),width, height)
                                    setImage(view.findViewById(R.id.nine_img4), s, radius, false, width, height)
                                    // The listener attached before the when gave this cell index
                                    // 3. It is replaced here with index 2, so a tap opens the
                                    // preview on the URL this cell actually shows.
                                    addImageClick(view.findViewById<NineImgItem>(R.id.nine_img4).imageItem, 2, list)
                                }
                                3 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img5),width, height)
                                    setImage(view.findViewById(R.id.nine_img5), s, radius, false, width, height)
                                    // This cell likewise shows index 3 but was given index 4
                                    // earlier, so its listener is replaced with 3.
                                    addImageClick(view.findViewById<NineImgItem>(R.id.nine_img5).imageItem, 3, list)
                                }
                            }
                        }
                    }
                    // Five URLs fill cells one to five in order. The sixth cell stays hidden from
                    // the reset at the top, so the second row shows two images.
                    5 -> {
                        // 显示前两行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                        for ((index, s) in list.withIndex()) {
                            val width = maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                                2 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3),width, height)
                                    setImage(view.findViewById(R.id.nine_img3), s, radius, false, width, height)
                                }
                                3 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img4),width, height)
                                    setImage(view.findViewById(R.id.nine_img4), s, radius, false, width, height)
                                }
                                4 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img5),width, height)
                                    setImage(view.findViewById(R.id.nine_img5), s, radius, false, width, height)
                                }
                            }
                        }
                    }
                    // Six URLs fill the first two rows completely, and the third row stays hidden.
                    6 -> {
                        // 显示前两行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                        for ((index, s) in list.withIndex()) {
                            val width = maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                                2 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3),width, height)
                                    setImage(view.findViewById(R.id.nine_img3), s, radius, false, width, height)
                                }
                                3 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img4),width, height)
                                    setImage(view.findViewById(R.id.nine_img4), s, radius, false, width, height)
                                }
                                4 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img5),width, height)
                                    setImage(view.findViewById(R.id.nine_img5), s, radius, false, width, height)
                                }
                                5 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img6),width, height)
                                    setImage(view.findViewById(R.id.nine_img6), s, radius, false, width, height)
                                }
                            }
                        }
                    }
                    // Seven URLs reveal all three rows. Cells eight and nine stay hidden from the
                    // reset, so the last row shows a single image.
                    7 -> {
                        // 显示三行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.VISIBLE
                        for ((index, s) in list.withIndex()) {
                            // The cell size here matches the two-row cases, so rows stay aligned
                            // whatever the count.
                            val width = maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                                2 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3),width, height)
                                    setImage(view.findViewById(R.id.nine_img3), s, radius, false, width, height)
                                }
                                3 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img4),width, height)
                                    setImage(view.findViewById(R.id.nine_img4), s, radius, false, width, height)
                                }
                                4 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img5),width, height)
                                    setImage(view.findViewById(R.id.nine_img5), s, radius, false, width, height)
                                }
                                5 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img6),width, height)
                                    setImage(view.findViewById(R.id.nine_img6), s, radius, false, width, height)
                                }
                                6 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img7),width, height)
                                    setImage(view.findViewById(R.id.nine_img7), s, radius, false, width, height)
                                }
                            }
                        }
                    }
                    // With eight URLs only the ninth cell stays hidden.
                    8 -> {
                        // 显示三行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.VISIBLE
                        for ((index, s) in list.withIndex()) {
                            val width = maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                                2 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3),width, height)
                                    setImage(view.findViewById(R.id.nine_img3), s, radius, false, width, height)
                                }
                                3 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img4),width, height)
                                    setImage(view.findViewById(R.id.nine_img4), s, radius, false, width, height)
                                }
                                4 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img5),width, height)
                                    setImage(view.findViewById(R.id.nine_img5), s, radius, false, width, height)
                                }
                                5 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img6),width, height)
                                    setImage(view.findViewById(R.id.nine_img6), s, radius, false, width, height)
                                }
                                6 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img7),width, height)
                                    setImage(view.findViewById(R.id.nine_img7), s, radius, false, width, height)
                                }
                                7 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img8),width, height)
                                    setImage(view.findViewById(R.id.nine_img8), s, radius, false, width, height)
                                }
                            }
                        }
                    }
                    // This case is reached for nine or more URLs. Indices 9 and above fall to the
                    // empty else, but their URLs still reach the preview through the tap
                    // listeners.
                    9 -> {
                        // 显示三行
                        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.VISIBLE
                        for ((index, s) in list.withIndex()) {
                            // With maxWidth 996 each cell is 332 px square. Three cells take 996
                            // px, and the gaps and margins deducted in init make up the remaining
                            // 84 of 1080.
                            val width = maxWidth / 3
                            val height = width
                            when (index) {
                                0 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img1),width, height)
                                    setImage(view.findViewById(R.id.nine_img1), s, radius, false, width, height)
                                }
                                1 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img2),width, height)
                                    setImage(view.findViewById(R.id.nine_img2), s, radius, false, width, height)
                                }
                                2 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img3),width, height)
                                    setImage(view.findViewById(R.id.nine_img3), s, radius, false, width, height)
                                }
                                3 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img4),width, height)
                                    setImage(view.findViewById(R.id.nine_img4), s, radius, false, width, height)
                                }
                                4 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img5),width, height)
                                    setImage(view.findViewById(R.id.nine_img5), s, radius, false, width, height)
                                }
                                5 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img6),width, height)
                                    setImage(view.findViewById(R.id.nine_img6), s, radius, false, width, height)
                                }
                                6 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img7),width, height)
                                    setImage(view.findViewById(R.id.nine_img7), s, radius, false, width, height)
                                }
                                7 -> {
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img8),width, height)
                                    setImage(view.findViewById(R.id.nine_img8), s, radius, false, width, height)
                                }
                                8 -> {
                                    // The ninth cell is the last in the layout, so this is the
                                    // highest index that gets a visible image.
                                    viewSetLayoutParamsWh(view.findViewById<NineImgItem>(R.id.nine_img9),width, height)
                                    setImage(view.findViewById(R.id.nine_img9), s, radius, false, width, height)
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }


}
