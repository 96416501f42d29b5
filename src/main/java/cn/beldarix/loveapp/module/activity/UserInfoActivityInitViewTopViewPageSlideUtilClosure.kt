/*
 * Supplies the pages and indicator dots for a ViewPageSlideUtil banner. addView inflates one page
 * per listBanner entry and loads that entry's URL into it. A click on a page builds ImageInfo
 * records from the tapped view's size and window position, then opens MyImagePreviewActivity at
 * the matching index with no transition animation. When listBanner has more than one entry, its
 * first and last entries are left out of the preview and page positions are mapped onto what
 * remains. The two point methods size the 5dp indicator dots.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil
import cn.beldarix.loveapp.R

import com.lzy.ninegrid.ImageInfo

class UserInfoActivityInitViewTopViewPageSlideUtilClosure(val activity: UserInfoActivity, val listBanner: ArrayList<String>,
                                                          val width: Int, val height: Int) : ViewPageSlideUtil.AddViewListener {
    override fun addView(position: Int): View {
        val view = LayoutInflater.from(activity.mContext).inflate(R.layout.item_banner_layout, null)
        view.findViewById<ImageView>(R.id.image_banner).setImageURLRound(listBanner[position],
                0, false, width, height)
        view.findViewById<ImageView>(R.id.image_banner).setOnClickListener {
            // Clicks that isFastClick reports as fast are ignored.
            if (!activity.mContext.isFastClick()) {
                //点击了图片
                val listImgInfo = ArrayList<ImageInfo>()
                listBanner.forEachIndexed { index, s ->
                    if (listBanner.size <= 1 || (index != 0 && index != listBanner.size - 1)) {
                        val imageInfo = ImageInfo()
                        imageInfo.bigImageUrl = s
                        imageInfo.thumbnailUrl = s
                        imageInfo.imageViewWidth = view.findViewById<ImageView>(R.id.image_banner).width
                        imageInfo.imageViewHeight = view.findViewById<ImageView>(R.id.image_banner).height
                        val points = IntArray(2)
                        view.findViewById<ImageView>(R.id.image_banner).getLocationInWindow(points)
                        imageInfo.imageViewX = points[0]
                        // Subtracting the status bar height measures Y from below the status bar
                        // rather than from the top of the window.
                        imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(activity.mContext)

                        listImgInfo.add(imageInfo)
                    }
                }
                // Maps the page position to a preview index. With five banners, entries 1 to 3
                // become preview items 0 to 2, so page 0 opens item 2, page 4 opens item 0 and
                // page 2 opens item 1.
                val realPosition = when {
                    position == 0 -> listImgInfo.size - 1
                    position == listBanner.size - 1 -> 0
                    else -> position - 1
                }
                LogUtil.show("=====点击position:$position=====实际position:$realPosition", "position")
                val intent = Intent(activity.mContext, MyImagePreviewActivity::class.java)
                // 将信息存入意图中
                val bundle = Bundle()
                bundle.putSerializable("IMAGE_INFO", listImgInfo)
                bundle.putInt("CURRENT_ITEM", realPosition)
                intent.putExtras(bundle)
                activity.mContext.startActivity(intent)
                activity.mContext.overridePendingTransition(0, 0)
            }
        }
        return view
    }

    override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
        val pointImage = ImageView(activity.mContext)
        pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)
        val params = LinearLayout.LayoutParams(StringUtil.dp2px(5F), StringUtil.dp2px(5F))
        // Only the dot whose index equals lastPosition starts selected, and the selector
        // background draws that state.
        pointImage.isSelected = index == lastPosition
        params.leftMargin = StringUtil.dp2px(4F)
        pointImage.layoutParams = params
        return pointImage
    }

    /**
     * Resets both sides to 5dp whatever isSelect is, so selected and unselected dots stay the same
     * size.
     */
    override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
        params.width = StringUtil.dp2px(5F)
        params.height = StringUtil.dp2px(5F)
        return params
    }
}
