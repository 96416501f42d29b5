/*
 * Builds one DragGroupLayout page holding a PhotoView for each picture on demand, and removes a
 * page when the pager discards it. The activity stays registered with EventBus from creation until
 * destruction, so a posted FinishEvent closes it. Every finish skips the exit animation.
 */
package cn.beldarix.baseframe.widget.imagepick

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import cn.beldarix.baseframe.util.setImageURLGif
import com.lzy.ninegrid.ImageInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uk.co.senab.photoview.PhotoView

/**
 * Full-screen pages of the pictures in IMAGE_INFO, opened at CURRENT_ITEM; pinch to zoom, tap to
 * close, or drag a picture away (DragGroupLayout posts FinishEvent).
 */
class MyImagePreviewActivity : Activity() {

    class FinishEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("IMAGE_INFO") as? List<ImageInfo> ?: emptyList()
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = list.size
            // The page key returned by instantiateItem is the layout itself, so the identity check
            // matches it.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val layout = DragGroupLayout(this@MyImagePreviewActivity)
                val photo = PhotoView(this@MyImagePreviewActivity)
                photo.setImageURLGif(list[position].bigImageUrl)
                photo.setOnViewTapListener { _, _, _ -> finish() }
                layout.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layout.setTargetView(photo)
                container.addView(layout)
                return layout
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        // Set after the adapter, so the pager has pages to move to.
        pager.currentItem = intent.getIntExtra("CURRENT_ITEM", 0)
        setContentView(pager)
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onFinish(event: FinishEvent) {
        finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish so that closing by tap or by event has no transition.
        overridePendingTransition(0, 0)
    }
}
