/*
 * Collects feedback text and selected photos, then submits them. The confirm button asks
 * LayoutPhotoSelect to upload the chosen photos. The result comes back as a PhotoSelectEvent, and
 * only then does requestUpdateInfo send the typed text with the photo value and close the screen
 * on success. Photos picked in the picker return through onActivityResult and are handed to the
 * same layout, which holds the selection.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.widget.LayoutPhotoSelect

import com.lzy.imagepicker.bean.ImageItem

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class YijianfankuiActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, YijianfankuiActivity::class.java))
        }
    }

    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_yijianfankui
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        /*
         *沉浸式状态栏基本使用
         */
        immersionBar
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.black)
                .init()
        // The status bar is transparent and fitsSystemWindows is off, so the header is pushed down
        // by the status bar height. Below API 19 that margin stays 0.
        val statusBar = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusBar, 0, 0)
        /*
         *设置标题
         */
        findViewById<TypeFaceTextView>(R.id.biaoti_text)
                .text = "帮助与反馈 "
        /*
         * 获取图片
         */
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                .initData(mContext, 3)

        // A tap anywhere in the surrounding frame opens the keyboard for the feedback field, which
        // gives a touch target larger than the edit box.
        findViewById<FrameLayout>(R.id.yijianfankui_layout)
                .setOnClickListener { mContext.showSoft(findViewById<TypeFaceEditText>(R.id.yijianfankui_edit)) }
        AppUtil.setInputFilterEmoji(findViewById<TypeFaceEditText>(R.id.yijianfankui_edit), 500)

        findViewById<TypeFaceTextView>(R.id.confirm_text)
                .setOnClickListener {
                    if (!mContext.isFastClick()) {
                        // Submission takes two steps: this only starts the photo upload, and the
                        // text is sent later from eventInfo.
                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
                    }
                }
        initData()
    }

    private fun initData() {
    }

    override fun retry() {
    }

    private fun requestData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is treated as a picker result only when it has resultCode 1004, requestCode
        // 1001 and non-null data. Any other result is ignored after the superclass sees it.
        if (resultCode == 1004 && null !== data) {
            if (requestCode == 1001) {
                // The picker returns its selection as a serializable list under
                // extra_result_items, and this cast assumes that type.
                val picList = data.getSerializableExtra("extra_result_items") as java.util.ArrayList<ImageItem>
                /*
                 * 获取图片
                 */
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                        .setData(mContext, picList)
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // An event is handled only if its eventType equals this context's hash code as a string,
        // so events meant for other screens are ignored.
        if (mContext.hashCode().toString() == event.eventType) {
            val photo = event.photo
            requestUpdateInfo(photo)
        }
    }

    private fun requestUpdateInfo(photo: String) {
        setLoading(true)
        // The feedback text is read when the event arrives, not at the time of the tap, so edits
        // made in between are included.
        mContext.addSub().add(
                HttpClient.create()
                        .yijianfankui(
                                findViewById<TypeFaceEditText>(R.id.yijianfankui_edit)
                                        .text
                                        .toString(),
                                photo
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                // On success the loading state is cleared, a centered toast
                                // confirms the submission, and the screen closes.
                                setLoading(false)
                                this@YijianfankuiActivity.showToastCenterText("提交成功")
                                finish()
                            }
                        }))
    }
}
