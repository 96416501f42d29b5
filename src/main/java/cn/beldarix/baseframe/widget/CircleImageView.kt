/*
 * onDraw takes the bitmap of a BitmapDrawable, scales it so its shorter side matches the view's
 * shorter side, and centres it. It then paints it through a shader into a circle of that diameter.
 * Any other drawable, or none, falls back to plain ImageView drawing, which is the only path where
 * scaleType applies.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView

// Draws its bitmap cropped to the largest centred circle.
class CircleImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val bitmap: Bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return super.onDraw(canvas)
        val size = Math.min(width, height).toFloat()
        // Example: in a 200×100 view, a 400×300 bitmap gives size 100 and scale 1/3. The bitmap is
        // drawn 133×100, centred, and clipped to a circle 100 across.
        val scale = size / Math.min(bitmap.width, bitmap.height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate((width - bitmap.width * scale) / 2, (height - bitmap.height * scale) / 2)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(matrix) }
        canvas.drawCircle(width / 2f, height / 2f, size / 2, paint)
    }
}
