/*
 * createQRCodeBitmap asks ZXing for a width×width bit matrix with UTF-8 text, a one-module margin
 * and level H correction. It then maps each bit to a black or white ARGB pixel. analyzeBitmap
 * works the other way. It first reads only the image bounds and scales large files down. It then
 * decodes the pixels and passes them to ZXing's multi-format reader. Both outcomes are reported
 * through the callback on the calling thread before analyzeBitmap returns.
 */
package cn.beldarix.baseframe.util.zxing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

// Makes a square QR code bitmap from text (high error correction: a logo may cover its middle), and reads the QR code in a picture file.
object QRCodeUtil {

    /**
     * Each analyzeBitmap call invokes exactly one of these two methods.
     */
    interface AnalyzeCallback {
        fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?)
        fun onAnalyzeFailed()
    }

    fun createQRCodeBitmap(content: String, width: Int): Bitmap {
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, width,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1, EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H))
        // Row-major fill: index i is column i % width of row i / width. With width 300, index 301
        // is column 1 of row 1.
        val pixels = IntArray(width * width) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888)
    }

    fun analyzeBitmap(path: String, callback: AnalyzeCallback) {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // Example: a 4000×3000 image gives 4000 / 800 = 5. The decoder rounds this down to a power
        // of two, so it loads at 1000×750. Images up to 1599 pixels on the longer side load at
        // full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800)
        options.inJustDecodeBounds = false
        // A null decode, e.g. an unreadable path or a file that is not an image, reports failure
        // without throwing.
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return callback.onAnalyzeFailed()
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        try {
            // HybridBinarizer turns the luminance into black and white. decode throws when no code
            // is found, and the catch turns that into onAnalyzeFailed.
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
            callback.onAnalyzeSuccess(bitmap, result.text)
        } catch (e: Exception) {
            callback.onAnalyzeFailed()
        }
    }
}
