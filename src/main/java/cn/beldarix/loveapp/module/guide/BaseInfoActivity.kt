/*
 * Collects the profile data needed before first use: an avatar, a nickname, a birthday and one of
 * two exclusive options, then submits it. The confirm button validates the inputs in order and
 * hands off to uploadUrl, which uploads a local avatar to OSS before requestUpdateInfo posts
 * everything. Picking an avatar goes through the image picker and comes back in onActivityResult,
 * which stores the local path in headIcon. Choosing a birthday sets birthdayStr and constellation,
 * which the submit request reads later. On success, a base-info flag is saved to shared
 * preferences and MainActivity is opened.
 */
package cn.beldarix.loveapp.module.guide

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.setHasBaseInfo
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import rx.android.schedulers.AndroidSchedulers

class BaseInfoActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_base_info
    }

    companion object {

        /**
         * Opens this screen only when isNoLoginToLogin returns true; takeIf turns a false result
         * into null, so nothing starts.
         */
        fun newInstance(mContext: BaseActivity) {
            mContext.isNoLoginToLogin().takeIf { it }?.apply {
                mContext.startActivity(Intent(mContext, BaseInfoActivity::class.java))
            }
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Holds the local file path after picking, and is replaced by the uploaded file name once the
     * OSS upload succeeds; an http-prefixed or already uploaded value skips the upload.
     */
    var headIcon = ""//选中的图片
    private var uploadedIcon = ""
    private var birthdayStr = ""
    /**
     * Filled only by the birthday picker callback and sent as-is by requestUpdateInfo.
     */
    private var constellation = ""

    override fun initView() {
        // The status bar height is only read on KITKAT or later; older versions use a zero offset.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }

        // Pushes the back button down by the status bar height, because the bar is made
        // transparent below and fitsSystemWindows(false) lets the content draw underneath it.
        viewSetLayoutParamsMarginLinear(findViewById<ImageButton>(R.id.back_imgbtn), 0, statusBarHeight, 0, 0)

        immersionBar.transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.black)
                .init()

        initClickPhoto()
        // Validation stops at the first missing item, in this order: avatar, nickname, birthday,
        // then the two exclusive options; only a fully filled form reaches uploadUrl.
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // isFastClick suppresses repeated taps, so one tap cannot start the upload and request
            // twice.
            if (mContext.isFastClick().not()) {
                AppUtil.hideInput(this@BaseInfoActivity)
                when {
                    headIcon.isEmpty() -> showToast("请选择头像")
                    else -> {
                        val name = findViewById<TypeFaceEditText>(R.id.name_edit).text.toString()
                        when {
                            name.isEmpty() -> showToast("请填写昵称")
                            else -> {
                                val birthday = findViewById<TypeFaceTextView>(R.id.birthday_text).text.toString()
                                when {
                                    birthday.isEmpty() -> showToast("请选择生日")
                                    (findViewById<TypeFaceTextView>(R.id.nansheng_select_text).isSelected.not()
                                            && findViewById<TypeFaceTextView>(R.id.nvsheng_select_text).isSelected.not()) -> showToast("请选择性别")
                                    else -> {

                                        uploadUrl(headIcon)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The first option starts selected; the two click handlers below always leave exactly one
        // of the two selected.
        findViewById<TypeFaceTextView>(R.id.nansheng_select_text).isSelected = true
        findViewById<TypeFaceTextView>(R.id.nansheng_select_text).setOnClickListener {
            findViewById<TypeFaceTextView>(R.id.nansheng_select_text).isSelected = true
            findViewById<TypeFaceTextView>(R.id.nvsheng_select_text).isSelected = false
        }
        findViewById<TypeFaceTextView>(R.id.nvsheng_select_text).setOnClickListener {
            findViewById<TypeFaceTextView>(R.id.nvsheng_select_text).isSelected = true
            findViewById<TypeFaceTextView>(R.id.nansheng_select_text).isSelected = false
        }

        findViewById<TypeFaceTextView>(R.id.birthday_text).setOnClickListener {
            if (isFastClick().not()) {
                AppUtil.hideInput(this@BaseInfoActivity)

                changeBirthday()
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


    private fun initClickPhoto() {
        findViewById<ImageView>(R.id.header_icon_img).setOnClickListener {
            if (mContext.isFastClick().not()) {
                // Request code 100 is also what turns cropping on in photoClick and what
                // onActivityResult accepts.
                photoClick(100)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun photoClick(requestCode: Int) {
        //点击选择图片
        val imagePicker = ImagePicker.getInstance()
        // Cropping is enabled only for request code 100; single selection means the result list is
        // read at index 0.
        imagePicker.isCrop = requestCode == 100
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true//显示相机
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, requestCode)
        overridePendingTransition(0, 0)
    }

    /**
     * The result is used only when resultCode is 1004, data is present and the request was the
     * avatar pick; any other result leaves headIcon unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1004 && data != null
                && requestCode == 100) {
            val images = data
                    .getSerializableExtra("extra_result_items") as ArrayList<ImageItem>

            headIcon = images[0].path

            // Clears the placeholder background so the rounded image, 100dp square with a 10dp
            // corner radius, is not drawn over it.
            findViewById<ImageView>(R.id.header_icon_img).setBackgroundResource(0)
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(headIcon, StringUtil.dp2px(10.0f),
                    false, StringUtil.dp2px(100.0f), StringUtil.dp2px(100.0f))
        }
    }

    private fun uploadUrl(imageUrl: String) {
        // Loading is shown before the branch so that both the upload path and the direct request
        // path start with the indicator visible.
        setLoading(true, false)
        if (imageUrl.startsWith("http", true) || (uploadedIcon.isNotEmpty() && imageUrl == uploadedIcon)) {
            requestUpdateInfo()
        } else {
            app().oss().upload(imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize" +
                            "==========totalSize=======$totalSize========" + Thread.currentThread().name)
                }

                // OSS callbacks are logged with the thread name because they may arrive off the
                // main thread; runOnUiThread moves the state change and request onto the UI
                // thread.
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========" +
                            Thread.currentThread().name)
                    runOnUiThread {
                        // Swaps the local path for the uploaded name, so the request sends the
                        // remote file name instead of a device path.
                        headIcon = fileName
                        uploadedIcon = fileName
                        requestUpdateInfo()
                    }
                }

                override fun onFail() {
                    LogUtil.show("========" + Thread.currentThread().name)
                    runOnUiThread {
                        // On upload failure, loading is cleared here because requestUpdateInfo is
                        // never reached to do it.
                        setLoading(false)
                        showToast("上传图片失败")
                    }
                }

            })

        }
    }


    /**
     * 提交完善的基本信息
     */
    internal fun requestUpdateInfo() {
        // Reads the nickname and birthday straight from the views at send time, and sends 1 when
        // nvsheng_select_text is selected, otherwise 0.
        setLoading(true)
        mContext.addSub()
                .add(HttpClient.create()
                        .updateBaseInfo(mContext.userID, headIcon, findViewById<TypeFaceEditText>(R.id.name_edit).text.toString(),
                                findViewById<TypeFaceTextView>(R.id.birthday_text).text.toString(), constellation,
                                if (findViewById<TypeFaceTextView>(R.id.nvsheng_select_text).isSelected) 1 else 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                // Only the success path is handled here; failure handling is left
                                // to HttpObserver.
                                setLoading(false)
                                // Falls back to a fixed message when the server msg is null.
                                this@BaseInfoActivity.showToastCenterText(t.msg ?: "完善信息成功")
                                //设置完善了个人信息
                                setHasBaseInfo(sharedPreferences(this@BaseInfoActivity.mContext), 1)
                                MainActivity.newInstance(this@BaseInfoActivity.mContext)
                            }
                        }))
    }

    private fun changeBirthday() {
        try {
            AppUtil.hideInput(this)
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val calendar = Calendar.getInstance()

            // The picker opens on the last chosen birthday if one exists, otherwise on the date
            // six years before today.
            if (!TextUtils.isEmpty(birthdayStr)) {
                calendar.time = sdf.parse(birthdayStr)
            } else {
                calendar.add(Calendar.YEAR, -6)
            }
            //时间选择器
            val pvTime = AppUtil.initTimePickView(this,
                    TimePickerView.OnTimeSelectListener { date, _ ->
                        val birthdayStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                        val cal = Calendar.getInstance()
                        cal.time = date
                        // Calendar.MONTH is zero-based, so a date in March gives month 2 to
                        // AppUtil.constellation; day is the ordinary day of the month.
                        val month: Int = cal.get(Calendar.MONTH)
                        val day: Int = cal.get(Calendar.DAY_OF_MONTH)
                        val constellation: String = AppUtil.constellation(month, day)
                        this@BaseInfoActivity.constellation = constellation
                        LogUtil.show("=month:$month========day:$day=====constellation:$constellation", "date")
                        // Storing the formatted string lets the next picker open on it, and the
                        // text view update is what makes the confirm check for a birthday pass.
                        this@BaseInfoActivity.birthdayStr = birthdayStr
                        findViewById<TypeFaceTextView>(R.id.birthday_text).text = birthdayStr
                    }, calendar)
            pvTime.show()
        } catch (t: Throwable) {
            throw t
        }
    }

}
