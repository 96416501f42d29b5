/*
 * Runs a full-screen camera that takes a photo or records a short video and hands the result back
 * through EventBus. newInstance first checks camera, storage and audio permissions and only then
 * starts the activity with the mode and duration extras. onCreate reads these into type and
 * duration and configures cameraView. A photo is inserted into the media store and posted as a
 * TakePhotoEvent. A recording is scanned into the media store, and its video info is posted.
 * Either success finishes the activity, as does the left button, and resume and pause are
 * forwarded to cameraView.
 */
package cn.beldarix.loveapp.module.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity

import cn.beldarix.baseframe.basebean.TakePhotoEvent
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.SingleMediaScanner
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.loveapp.R

import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.JCameraListener

import java.io.File

import kotlinx.android.synthetic.main.activity_vod_camera.*

import org.greenrobot.eventbus.EventBus

class VodCameraActivity : AppCompatActivity() {

    private lateinit var mContext: Context

    // 257 = capture only, 258 = record only, 259 = both
    private var type = 259

    /**
     * Maximum recording length in milliseconds. onCreate adds one second before passing it to
     * cameraView.
     */
    private var duration = 15*1000

    companion object {
        fun newInstance(mContext: BaseActivity, type: Int = 259,
                        duration: Int = 15*1000){
            // The activity starts only after all three permissions are granted. Both kinds of
            // denial show the same settings dialog.
            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    mContext.startActivity(Intent(mContext, VodCameraActivity::class.java)
                            .putExtra("type", type)
                            .putExtra("duration", duration))
                }

                override fun deniedAskPermission(name: String) {
                    mContext.showPermissionDialog("需要访问 \"文件存储以及相机、录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    mContext.showPermissionDialog("需要访问 \"文件存储以及相机、录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun onDestroy() {
        // Pairs with AppManager.addActivity in onCreate, so the managed stack drops this screen
        // when it is destroyed.
        AppManager.clearCurrentActivity(this)
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        type = intent.getIntExtra("type", 259)
        // Without the extra, the field's 15000 is kept. The added second then makes it 16000, and
        // a requested 10000 likewise becomes 11000.
        duration = intent.getIntExtra("duration", duration)
        duration += 1000
        AppManager.addActivity(this)
        setContentView(R.layout.activity_vod_camera)
        // Recorded videos are saved under DCIM/CAMERA in external storage, which relies on the
        // storage permission requested in newInstance.
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().absolutePath
                + File.separator+"DCIM/CAMERA")

        cameraView.setMediaQuality(2000000)
        cameraView.setDuration(duration)
        // A type other than 257, 258 or 259 sets neither features nor tip here.
        when(type){
            257 ->{
                cameraView.setFeatures(257)
                cameraView.setTip("轻触拍照")
            }
            258 ->{
                cameraView.setFeatures(258)
                cameraView.setTip("长按摄像")
            }
            259 ->{
                cameraView.setFeatures(259)
                cameraView.setTip("轻触拍照，长按摄像")
            }
        }

        cameraView.setJCameraLisenter(object : JCameraListener{
            override fun captureSuccess(bitmap: Bitmap?) {
                LogUtil.show("============拍照", "camera")
                // insertImage returns the new content URI string, or null if the insert fails. In
                // that case, or with a null bitmap, nothing is posted and the screen stays open.
                bitmap?.let {b ->
                    val url = MediaStore.Images.Media.insertImage(mContext.contentResolver,
                            b, "image", "image_file")
                    if (url != null) {
                        val uri = Uri.parse(url)
                        // The content URI is turned into a file path, which is what TakePhotoEvent
                        // carries.
                        val path = AppUtil.getRealFilePath(mContext, uri)
                        LogUtil.show("============$path", "camera")
                        val event = TakePhotoEvent()
                        event.path = path
                        EventBus.getDefault().post(event)
                        finish()
                    }
                }
            }

            override fun recordSuccess(url: String?, firstFrame: Bitmap?) {
                url?.let {
                    val file = File(url)
                    // The recorded file is scanned into the media store before its info is read,
                    // so getVideoInfo runs only inside scanComplete.
                    SingleMediaScanner(mContext, file, object : SingleMediaScanner.ScanListener{
                        override fun scanComplete() {
                            val eventBean = AppUtil.getVideoInfo(mContext, url)
                            LogUtil.show("============" + eventBean.thumbPath + "====" +
                                    "" + eventBean.path + "=====" + eventBean.duration, "camera")
                            EventBus.getDefault().post(eventBean)
                            finish()
                        }
                    })
                }
            }
        })
        cameraView.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                LogUtil.show("============左边按钮", "camera")
                // Closes the camera without posting any event.
                finish()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Full screen is applied on every start, including when the user returns from another
        // screen.
        AppUtil.setFullScreen(this)
    }

    override fun onResume() {
        super.onResume()
        // cameraView follows the activity's resume and pause, so the camera starts and stops with
        // the screen.
        cameraView.onResume()
    }

    override fun onPause() {
        super.onPause()
        cameraView.onPause()
    }
}
