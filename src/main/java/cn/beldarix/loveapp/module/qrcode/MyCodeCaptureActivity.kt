/*
 * Scans QR codes through the camera, or from one picture chosen from the album, and hands the
 * decoded text back to the caller. MyCaptureManager is bound to the barcode view in onCreate and
 * receives every lifecycle, state and permission callback, so it must be created before any of
 * those run. The album button opens MyImageGridActivity for a single image without camera or crop.
 * onActivityResult decodes the image's path on a separate thread with QRCodeUtil.analyzeBitmap.
 * Either outcome switches back to the UI thread, which ends the activity, returning the text under
 * "content" with RESULT_OK on success.
 */
package cn.beldarix.loveapp.module.qrcode

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.content.Intent

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.zxing.MyCaptureManager
import cn.beldarix.baseframe.util.zxing.MyDecoratedBarcodeView
import cn.beldarix.baseframe.util.zxing.QRCodeUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

class MyCodeCaptureActivity : AppBaseActivity() {
    /**
     * Both lateinit fields are assigned in onCreate before anything else touches them. They would
     * throw if a callback reached them earlier.
     */
    private lateinit var capture: MyCaptureManager
    private lateinit var barcodeScannerView: MyDecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeScannerView = findViewById(cn.beldarix.loveapp.R.id.barcode_scanner)
        // The manager is set up from the launching intent and any saved state before decode() is
        // called on it.
        capture = MyCaptureManager(this, barcodeScannerView)
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // This and the following overrides forward each callback to capture, so the scanner
        // follows the activity's lifecycle and permission results.
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view gets key events first. Only keys it does not handle reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(
            keyCode,
            event
        )
    }

    override fun initView() {
        // Below KitKat the top margin is 0.
        val statusBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        val headerLayout = findViewById<RelativeLayout>(R.id.header_layout)
        val headerParams = headerLayout.layoutParams as RelativeLayout.LayoutParams
        // The header is pushed down by the status bar height because the status bar is transparent
        // and windows do not fit system windows (see the immersionBar call below).
        headerParams.setMargins(0, statusBar, 0, 0)
        findViewById<RelativeLayout>(R.id.header_layout).layoutParams = headerParams
        findViewById<RelativeLayout>(R.id.header_layout).setBackgroundColor(resources.getColor(R.color.transparent))
        findViewById<ImageButton>(R.id.back_img_layout).setImageResource(R.drawable.ic_back_white)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "扫描二维码"
        findViewById<View>(R.id.view_line_title_line).visibility = View.GONE
        findViewById<TypeFaceTextView>(R.id.biaoti_text).setTextColor(resources.getColor(R.color.white))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "相册"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.white))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        // FastClickUtil ignores rapid repeat taps, so the picker is not launched twice.
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                photoClick()
            }
        }
        immersionBar.statusBarDarkFont(false)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .navigationBarColor(R.color.black).init()
    }

    @SuppressLint("InflateParams")
    private fun photoClick() {
        // The picker is set for a single image with no crop or camera, so only images[0] is used
        // on return.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false        //允许裁剪
        imagePicker.isMultiMode = false  //是否多选
        imagePicker.isShowCamera = false  //显示拍照按钮
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        // Request code 100 is what onActivityResult matches to recognise this launch.
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片返回
        if (resultCode == 1004 && data != null && requestCode == 100) {
            //获取选择器返回的数据
            val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            // This code runs only for request 100 with resultCode 1004 and non-null data. The
            // loading state stays on until a decode callback clears it.
            setLoading(true)
            // The image is decoded off the main thread. Both callbacks use runOnUiThread before
            // touching the toast, loading state, result or finish().
            Thread(Runnable {
                QRCodeUtil.analyzeBitmap(images[0].path, object : QRCodeUtil.AnalyzeCallback {
                    override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                        runOnUiThread {
                            // A null or empty decode counts as failure: a toast is shown and no
                            // result is set. The caller therefore receives RESULT_CANCELED.
                            if (result.isNullOrEmpty()) {
                                showToast(this@MyCodeCaptureActivity,"扫描二维码失败")
                            } else {
                                val intent = Intent()
                                intent.putExtra("content", result)
                                setResult(Activity.RESULT_OK, intent)
                            }
                            setLoading(false)
                            // The activity finishes on every decode outcome, so picking an image
                            // always ends the camera scan.
                            finish()
                        }
                    }

                    // A failed decode also finishes without setting a result.
                    override fun onAnalyzeFailed() {
                        runOnUiThread {
                            showToast(this@MyCodeCaptureActivity,"扫描二维码失败")
                            setLoading(false)
                            finish()
                        }
                    }
                })
            }).start()

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_code_capture

    override fun getEmptyLayout(): View = findViewById<RelativeLayout>(R.id.root_layout)

}
