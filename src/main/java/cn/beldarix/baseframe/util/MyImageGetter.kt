/*
 * Html.fromHtml calls getDrawable synchronously and needs a Drawable at once. An empty
 * LevelListDrawable is therefore returned as a placeholder, and Glide fills it later. When the
 * image arrives it becomes level 1 of the placeholder. Both are sized to the text view's inner
 * width with the aspect ratio kept. Reassigning the text makes the view lay out again with the
 * real size.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

// Html images: loaded with Glide, scaled to the text width, and the text redrawn once they arrive.
open class MyImageGetter(private val context: Context, private val textView: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val holder = LevelListDrawable()
        Glide.with(context).load(source).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Example: a view 720 wide with 20 padding on each side gives 680, so a 400×300
                // image becomes 680×510. Both widths are floored at 1, so the division below never
                // divides by zero.
                val width = Math.max(textView.width - textView.paddingLeft - textView.paddingRight, 1)
                val height = width * resource.intrinsicHeight / Math.max(resource.intrinsicWidth, 1)
                holder.addLevel(1, 1, resource)
                holder.setBounds(0, 0, width, height)
                resource.setBounds(0, 0, width, height)
                holder.level = 1
                textView.text = textView.text
            }
        })
        return holder
    }
}
