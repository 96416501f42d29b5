/*
 * Reads every image from MediaStore once at creation into a list that the grid shows. The
 * selection list is shared by grid taps and the camera result. Both end in returnSelected, which
 * optionally crops the single picture, sets the result and finishes. The whole layout is built in
 * code: a button row above a weighted grid.
 */
package cn.beldarix.baseframe.widget.imagepick

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.AppUtil
import com.bumptech.glide.Glide
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import java.io.File
import java.io.FileOutputStream

/**
 * The album grid of ImagePicker's settings: newest pictures first; in single mode a tap returns
 * that picture (cropped to the focus proportions and output size when crop is on), in multi mode
 * taps mark up to selectLimit pictures and the button returns them (ImagePicker.RESULT_CODE_ITEMS
 * with EXTRA_RESULT_ITEMS). With showCamera a photo can be taken instead.
 */
class MyImageGridActivity : Activity() {

    /**
     * images keeps the MediaStore order. selected keeps tap order, and membership checks on it use
     * ImageItem's equals.
     */
    private val images = ArrayList<ImageItem>()
    private val selected = ArrayList<ImageItem>()
    private lateinit var done: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picker = ImagePicker.getInstance()
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME),
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            // Column indexes 0 and 1 follow the projection order: DATA, then DISPLAY_NAME.
            while (it.moveToNext()) images.add(ImageItem().apply { path = it.getString(0); name = it.getString(1) })
        }
        // Each cell is a quarter of the screen width, to fill four columns. For example, 1080 px
        // gives 270 px squares.
        val size = resources.displayMetrics.widthPixels / 4
        val grid = GridView(this)
        grid.numColumns = 4
        grid.adapter = object : BaseAdapter() {
            override fun getCount() = images.size
            override fun getItem(position: Int) = images[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled ImageView; a new view is created as a square with centre crop.
                val view = convertView as? ImageView ?: ImageView(this@MyImageGridActivity).apply {
                    layoutParams = AbsListView.LayoutParams(size, size)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                Glide.with(this@MyImageGridActivity).load(images[position].path).into(view)
                // Alpha is reset on every bind because a recycled view keeps the previous
                // picture's alpha.
                view.alpha = if (images[position] in selected) 0.5f else 1f
                return view
            }
        }
        grid.setOnItemClickListener { _, view, position, _ ->
            val item = images[position]
            // In single mode the first tap returns at once.
            if (!picker.isMultiMode) {
                selected.add(item)
                returnSelected()
            } else if (item in selected || selected.size < picker.selectLimit) {
                // remove returns false when the item is absent, so this one line toggles both
                // ways.
                if (!selected.remove(item)) selected.add(item)
                view.alpha = if (item in selected) 0.5f else 1f
                done.text = "完成(${selected.size}/${picker.selectLimit})"
            }
        }
        // Assigned before any tap can run, so the lateinit field is set when the click listener
        // reads it.
        done = Button(this)
        done.id = R.id.confirm_text
        done.text = "完成(0/${picker.selectLimit})"
        done.visibility = if (picker.isMultiMode) View.VISIBLE else View.GONE
        // Tapping with nothing selected does nothing.
        done.setOnClickListener { if (selected.isNotEmpty()) returnSelected() }
        val camera = Button(this)
        camera.id = R.id.paizhao_text
        camera.text = "拍照"
        camera.visibility = if (picker.isShowCamera) View.VISIBLE else View.GONE
        // No output URI is passed, so the camera answers with either a data URI or a small bitmap
        // under "data"; onActivityResult handles both.
        camera.setOnClickListener { startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                addView(camera)
                addView(done)
            })
            addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    // The camera's picture: a file it names in the result, or the small bitmap it hands back, saved.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves the grid open.
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null) return
        // Prefers the file path resolved from the result URI. Otherwise it saves the bitmap as a
        // JPEG at quality 90 in cacheDir. If neither is present, it returns without a result.
        val path = data.data?.let { AppUtil.getRealFilePath(this, it) } ?: (data.extras?.get("data") as? Bitmap)?.let { bitmap ->
            File(cacheDir, "photo_${System.currentTimeMillis()}.jpg").also { file ->
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }.absolutePath
        } ?: return
        // A photo replaces any grid selection and is returned alone.
        selected.clear()
        selected.add(ImageItem().apply { this.path = path; name = File(path).name })
        returnSelected()
    }

    private fun returnSelected() {
        val picker = ImagePicker.getInstance()
        // Cropping applies only in single mode, where selected holds exactly one item; in multi
        // mode paths are returned as picked.
        if (picker.isCrop && !picker.isMultiMode) selected[0].path = crop(selected[0].path, picker.focusWidth, picker.focusHeight, picker.outPutX, picker.outPutY)
        setResult(ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected))
        finish()
    }

    companion object {
        private const val TAKE_PHOTO = 1
    }

    // The centred part of the picture in the focus proportions, scaled to the output size, as a new file.
    private fun crop(path: String, focusWidth: Int, focusHeight: Int, outX: Int, outY: Int): String {
        // An undecodable file is returned as its original path.
        val source = BitmapFactory.decodeFile(path) ?: return path
        // Takes the largest multiple of the focus size that fits inside the source. For example,
        // 4000×3000 with focus 1×1 gives scale 3000, a 3000×3000 square at x 500, y 0, which is
        // then scaled to outX×outY.
        val scale = Math.min(source.width.toFloat() / focusWidth, source.height.toFloat() / focusHeight)
        val w = (focusWidth * scale).toInt()
        val h = (focusHeight * scale).toInt()
        val cropped = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
        val file = File(cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { Bitmap.createScaledBitmap(cropped, outX, outY, true).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }
}
