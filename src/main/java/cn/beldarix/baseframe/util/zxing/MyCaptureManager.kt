package cn.beldarix.baseframe.util.zxing

import android.app.Activity
import android.content.Intent
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager

// The scanner's manager returning the scanned text under "content" with RESULT_OK.
class MyCaptureManager(private val activity: Activity, barcodeView: MyDecoratedBarcodeView) : CaptureManager(activity, barcodeView) {

    override fun returnResult(rawResult: BarcodeResult) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("content", rawResult.text))
        closeAndFinish()
    }
}
