package cn.beldarix.baseframe.util.zxing

import android.content.Context
import android.util.AttributeSet
import com.journeyapps.barcodescanner.DecoratedBarcodeView

// The camera scanner view with its finder, without the status text under it.
class MyDecoratedBarcodeView(context: Context, attrs: AttributeSet? = null) : DecoratedBarcodeView(context, attrs) {
    init {
        statusView?.text = ""
    }
}
