/*
 * Lets a logged-in user compose a post from text, an optional title, picked photos and a chosen
 * place, then publishes it. newInstance passes the header title, content hint and type as extras.
 * onCreate reads them, and initView shows either the content box or the title box, based on type.
 * Pressing publish checks the input and asks LayoutPhotoSelect to upload the photos. The upload
 * result comes back as a PhotoSelectEvent tagged with this activity's hashCode, which starts
 * requestFabu; the place picked through SearchAddressEvent is kept in fields and read at that
 * moment.
 */
package cn.beldarix.loveapp.module.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.widget.LayoutPhotoSelect
import com.lzy.imagepicker.bean.ImageItem
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

/**
 * 发布图片文本的页面
 */
@SuppressLint("CheckResult")
class FabuPhotoTextActivity : AppBaseActivity() {

    private var title = ""

    private var contentHint = ""

    /**
     * Type 1 shows only the content box and focuses it; any other value shows the title box
     * instead. The -1 default stays only if the extra is missing.
     */
    private var type = -1

    /**
     * Makes onResume pop up the keyboard on the first resume only, not on every return to the
     * page.
     */
    private var isFristResume = true

    companion object {
        /**
         * The activity opens only when isNoLoginToLogin returns true. The defaults open the 朋友圈
         * variant with type 1.
         */
        fun newInstance(mContext: BaseActivity, title: String = "朋友圈", type: Int = 1, contentHint: String = "留下这一刻的想法...") {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, FabuPhotoTextActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("contentHint", contentHint)
                        .putExtra("type", type)
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fabu_photo_text
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both string extras are required: the !! throws if the activity is started without them,
        // and newInstance always supplies them.
        title = intent.getStringExtra("title")!!
        contentHint = intent.getStringExtra("contentHint")!!
        // type must be read before initView, which picks the visible fields from it.
        type = intent.getIntExtra("type", type)

        initView()
    }

    override fun onResume() {
        super.onResume()
        if (isFristResume) {
            isFristResume = false
            if (type == 1) {
                // The keyboard waits for the first global layout, because the edit box cannot take
                // focus before it is laid out. The listener removes itself at once so it fires a
                // single time, and showSoft runs 100 ms later.
                findViewById<TypeFaceEditText>(R.id.content_edit).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<TypeFaceEditText>(R.id.content_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        findViewById<TypeFaceEditText>(R.id.content_edit).postDelayed(object : Runnable {
                            override fun run() {
                                showSoft(findViewById(R.id.content_edit))
                            }
                        }, 100)
                    }
                })

            } else {
                // Same one-shot pattern as the type 1 branch, but it focuses the title box.
                findViewById<TypeFaceEditText>(R.id.title_edit).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<TypeFaceEditText>(R.id.title_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        findViewById<TypeFaceEditText>(R.id.title_edit).postDelayed(object : Runnable {
                            override fun run() {
                                showSoft(findViewById(R.id.title_edit))
                            }
                        }, 100)
                    }
                })
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        findViewById<FrameLayout>(R.id.content_edit_layout).setOnClickListener {
            // Clearing focus first lets showSoft move focus to the content box even when another
            // view holds it.
            mContext.window.decorView.clearFocus() // 先清除当前焦点
            showSoft(findViewById(R.id.content_edit))
        }
        findViewById<TypeFaceEditText>(R.id.content_edit).setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus() // 先清除当前焦点
                showSoft(findViewById(R.id.content_edit))
            }
            // Returning false leaves the touch unconsumed, so the EditText still places its cursor
            // and handles selection normally.
            return@setOnTouchListener false
        }
        findViewById<TypeFaceEditText>(R.id.title_edit).setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                mContext.window.decorView.clearFocus() // 先清除当前焦点
                showSoft(findViewById(R.id.title_edit))
            }
            return@setOnTouchListener false
        }
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "发表"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.main_color))
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // A rapid second tap or a logged-out user is ignored, which avoids duplicate uploads
            // and posts.
            if (FastClickUtil.isFastClick() || !isLogin()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            // The post is rejected only when the content is empty and the photo list has size one.
            // Non-empty text or a larger list goes on to upload. The text is the box shown for
            // the type, as in the publish request.
            if (findViewById<TypeFaceEditText>(if (type == 1) R.id.content_edit else R.id.title_edit).text.toString().isEmpty() && findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getList().size == 1) {
                showToast("内容不能为空")
            } else {
                // This does not post directly: the uploaded photo result arrives later through
                // eventInfo(PhotoSelectEvent).
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
            }
        }
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext)
        if (type == 1) {
            findViewById<TypeFaceEditText>(R.id.title_edit).visibility = View.GONE
            findViewById<View>(R.id.title_edit_view_line).visibility = View.GONE
            findViewById<FrameLayout>(R.id.content_edit_layout).visibility = View.VISIBLE
        } else {
            findViewById<TypeFaceEditText>(R.id.title_edit).visibility = View.VISIBLE
            findViewById<View>(R.id.title_edit_view_line).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.content_edit_layout).visibility = View.GONE
        }
        // The title refuses emoji input and is capped at 120 characters.
        findViewById<TypeFaceEditText>(R.id.title_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(120))
        findViewById<TypeFaceEditText>(R.id.content_edit).hint = contentHint
        findViewById<LinearLayout>(R.id.weizhi_layout).setOnClickListener {
            if (!isFastClick()) {
                // The search page starts from the city saved in shared preferences, and its choice
                // returns as a SearchAddressEvent.
                SearchAddressActivity.newInstance(mContext, sharedPreferences(mContext).getCity())
            }
        }
        initData()
    }

    /**
     * These place fields stay at empty strings and 0.0 until an address is chosen. requestFabu
     * reads lat and lng even if none was picked.
     */
    private var mapArea = "" //选择的地点
    private var city = ""//选择的城市  市
    private var province = ""
    private var country = ""//县
    private var lat: Double = 0.0
    private var lng: Double = 0.0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        mapArea = event.addressName
        lat = event.latitude
        lng = event.longitude
        province = event.addressProvince
        city = event.addressCity
        country = event.addressArea
        //设置地址
        findViewById<TypeFaceTextView>(R.id.weizhi_text).text = "$province$city$country$mapArea"
    }

    private fun initData() {

    }


    override fun retry() {
        super.retry()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker result with request code 1001 and result code 1004 is used. Its
        // "extra_result_items" extra is cast to a list of ImageItem and handed to the photo grid.
        if (resultCode == 1004 && data != null && requestCode == 1001) {
            val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, images)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Comparing against this activity's hashCode string makes sure only uploads started by
        // this instance trigger a post, even if other pages receive the same event.
        if (mContext.hashCode().toString() == event.eventType) {
            val photo = event.photo
            requestFabu(photo)
        }
    }

    /**
     * Only photo is passed here, so url stays empty and duration stays 0 for photo-and-text posts.
     */
    private fun requestFabu(photo: String, url: String = "", duration: Int = 0) {
        if (isLogin()) {
            // Coordinates are sent with six decimals, e.g. lng 120.1234567 becomes "120.123457",
            // and an unset 0.0 becomes "0.000000".
            val df = DecimalFormat("0.000000")   //设置保留位数
            // The subscription is added to mContext.addSub(), so it is tracked with the activity;
            // results are handled on the main thread.
            mContext.addSub().add(
                HttpClient.create()
                    .fabu(
                        findViewById<TypeFaceEditText>(if (type == 1) R.id.content_edit else R.id.title_edit).text.toString(),
                        photo,
                        findViewById<TypeFaceTextView>(R.id.weizhi_text).text.toString(),
                        df.format(lng).toString(),
                        df.format(lat).toString(),
                        url,
                        duration
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this@FabuPhotoTextActivity) {
                        // Reached only on a successful response; failures are left to
                        // HttpObserver.
                        override fun next(t: BaseResponse<String>) {
                            //发表成功
                            fabuSuccessTip()
                        }
                    })
            )
        }
    }

    /**
     * The refresh event is posted before finish so that pages listening for RefreshCircleEvent
     * reload the list. The loading state is cleared and the toast shown before the page closes.
     */
    private fun fabuSuccessTip() {
        EventBus.getDefault().post(RefreshCircleEvent())
        setLoading(false)
        showToastCenterText("发表成功")
        finish()
    }

    /**
     * Carries no data: its type alone tells subscribers that a post was published.
     */
    class RefreshCircleEvent
}
