/*
 * Loads the signed-in user's profile and lets them edit it and save it back. The user can change
 * the avatar, photo wall, tags, voice signature, birthday, profession, work, city and signature.
 * On open, requestData fetches the profession list silently and then the user info, which
 * initViewData writes into the views and into fields. Saving runs a chain of steps: uploadVoice,
 * then uploadUrl, then the photo wall's requestUploadPhoto, then a PhotoSelectEvent back to
 * eventInfo, then requestUpdateInfo. Each local file is swapped for its uploaded URL before the
 * final request. EventBus results are accepted only when their eventType equals this context's
 * hash code. Voice playback shares voiceSign, the duration fields, a Timer and TimerHandler to
 * show a per-second countdown.
 */
package cn.beldarix.loveapp.module.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.module.chat.RecordDialogFragment
import cn.beldarix.loveapp.widget.LayoutPhotoSelect
import cn.beldarix.loveapp.widget.LayoutTag
import cn.beldarix.loveapp.widget.record.MediaManager

import com.google.gson.Gson
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class UpdateUserInfoActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_userinfo_update
    /**
     * Supplies the root scroll view to the base class, which uses it for the
     * showLoading/showContentView switching done below.
     */
    override fun getEmptyLayout(): View =
            findViewById<NestedScrollView>(R.id.root_layout)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen leaves the foreground and resets the label to the full
        // duration, so a countdown never keeps running in the background.
        mMediaManager.pause()
        pauseTimerVoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player for good; mMediaManager is not used again after this.
        mMediaManager.release()
    }

    /**
     * The option fields remember the last picker indices, so pickers reopen at the previous
     * choice. They start at 0, meaning the first entry.
     */
    private var option1: Int = 0//第一个默认选中
    private var option2: Int = 0//第二个默认选中
    private var option3: Int = 0//第三个默认选中
    private var optionKind: Int = 0//行业默认选中
    private lateinit var mOptionData: OptionData
    private lateinit var mMediaManager: MediaManager
    override fun initView() {
        // The completion listener does nothing, so when a clip ends the label is not reset here;
        // only the pause paths and TimerHandler's negative check restore it.
        mMediaManager = MediaManager(MediaPlayer.OnCompletionListener { })
        mOptionData = OptionData()
        mOptionData.getAreaList(getMContext())
        // The status bar is transparent and fitsSystemWindows is false, so content draws under the
        // status bar. The header's top margin is therefore set to the status bar height on KitKat
        // and later, and to 0 below that.
        immersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).fitsSystemWindows(false)
                .navigationBarColor(R.color.black).init()
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(getMContext()) else 0
        findViewById<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "保存"
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "我的资料"
        initClickPhoto()
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // isFastClick debounces the button. An avatar is required before saving, because every
            // save path sends headIcon.
            if (!getMContext().isFastClick()) {
                if (headIcon.isEmpty()) {
                    showToast("请选择头像")
                } else {
                    AppUtil.hideInput(this)
                    // Starts the save chain. Each upload step calls the next one from its success
                    // callback, so the order is voice, then avatar, then photo wall, then the
                    // profile request.
                    uploadVoice()
                }
            }
        }
        // Applies AppUtil's emoji input filter to the work field and the signature field, passing
        // 10 and 50 as the numeric argument.
        AppUtil.setInputFilterEmoji(findViewById(R.id.gongzuo_text), 10)
        AppUtil.setInputFilterEmoji(findViewById(R.id.sign_edit), 50)
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(getMContext())
        findViewById<LinearLayout>(R.id.name_layout).setOnClickListener {
            if (!isFastClick()) {
                UpdateNameActivity.newInstance(getMContext(), findViewById<TypeFaceTextView>(R.id.name_text).text.toString())
            }
        }
        findViewById<LinearLayout>(R.id.birthday_layout).setOnClickListener {
            if (!isFastClick()) {
                changeBirthday()
            }
        }
        findViewById<LinearLayout>(R.id.hangye_layout).setOnClickListener {
            if (!isFastClick()) {
                requestProfessionList(true)
            }
        }
        findViewById<LinearLayout>(R.id.city_layout).setOnClickListener {
            if (!isFastClick()) {
                showChoose()
            }
        }
        // Runs last, after every listener is attached, so data that arrives quickly finds a fully
        // wired screen.
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // A retry repeats only the network loading; the views and listeners from initView stay as
        // they are.
        requestData()
    }

    private var pageNum: Int = 1
    /**
     * pageNum and isLastPage are not read anywhere in this class.
     */
    private var isLastPage: Boolean = true//是否是最后一页
    internal var headIcon: String = ""
    /**
     * Copies the server profile into the views and into the fields that the save request later
     * reads. headIcon, voiceSign and mListTag are filled here, so a save made without edits sends
     * the loaded values back.
     */
    private fun initViewData(info: PersonInfoBean) {
        headIcon = info.headIcon
        // The image, background and bitmap are cleared before loading, so a previous image never
        // shows through. An empty headIcon shows the placeholder drawable, with the same 6dp
        // rounding and 60x60dp size as a real avatar.
        if (headIcon.isEmpty()) {
            findViewById<ImageView>(R.id.header_icon).setBackgroundResource(0)
            findViewById<ImageView>(R.id.header_icon).setImageResource(0)
            findViewById<ImageView>(R.id.header_icon).setImageBitmap(null)
            findViewById<ImageView>(R.id.header_icon).setImageURLRound(R.drawable.ziliaotianxie_touxiang,
                    StringUtil.dp2px(6f), false, StringUtil.dp2px(60f), StringUtil.dp2px(60f))
        } else {
            findViewById<ImageView>(R.id.header_icon).setBackgroundResource(0)
            findViewById<ImageView>(R.id.header_icon).setImageResource(0)
            findViewById<ImageView>(R.id.header_icon).setImageBitmap(null)
            findViewById<ImageView>(R.id.header_icon).setImageURLRound(headIcon,
                    StringUtil.dp2px(6f), false, StringUtil.dp2px(60f), StringUtil.dp2px(60f))
        }
        // pictureWall is a single string; StringUtil.getPhotoRealList turns it into paths, each
        // wrapped in an ImageItem for the photo selector. A null or empty wall leaves the selector
        // as initView set it.
        if (!info.pictureWall.isNullOrEmpty()) {
            val images = ArrayList<ImageItem>()
            val photoList = StringUtil.getPhotoRealList(info.pictureWall)
            for (path in photoList) {
                val item = ImageItem()
                item.path = path
                images.add(item)
            }
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(getMContext(), images)
        }
        mListTag.clear()
        mListTag.addAll(info.tagNameList)
        findViewById<AutoLineLayout>(R.id.auto_layout_tag).removeAllViews()
        // The first tile always has an empty label and opens UpdateTagActivity with "", for adding
        // a tag. Each later tile opens it with that tag's text.
        val viewAdd = LayoutTag(getMContext())
        viewAdd.setData(R.drawable.tianjia, "") {
            UpdateTagActivity.newInstance(getMContext(), "")
        }
        findViewById<AutoLineLayout>(R.id.auto_layout_tag).addView(viewAdd)
        for ((index, item) in mListTag.withIndex()) {
            val view = LayoutTag(getMContext())
            view.setData(R.drawable.corner_big_green, item) {
                // Reads mListTag[index] when the tile is clicked, not when it is built. If
                // eventInfo appends tags, the indices stay valid because tags are only added at
                // the end.
                UpdateTagActivity.newInstance(getMContext(), mListTag[index])
            }
            findViewById<AutoLineLayout>(R.id.auto_layout_tag).addView(view)
        }

        // Any countdown still running is stopped before the duration fields are overwritten, so a
        // tick cannot decrement the new value.
        pauseTimerVoice()
        voiceDurationReal = info.voiceSignDuration
        voiceDurationTemp = info.voiceSignDuration
        // A null voiceSign becomes "", and the play handler below treats "" as "no voice", so the
        // click does nothing.
        voiceSign = info.voiceSign ?: ""
        voiceSignDuration = info.voiceSignDuration
        findViewById<LinearLayout>(R.id.yuyin_layout).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.yuyin_text).text = "${voiceSignDuration}″"
        findViewById<LinearLayout>(R.id.yuyin_layout).setOnClickListener {
            // The same tap toggles: it pauses and resets the label while playing, otherwise it
            // plays voiceSign and arms the countdown for voiceSignDuration seconds.
            if (voiceSign.isNotEmpty() && !getMContext().isFastClick()) {
                if (mMediaManager.isPlaying()) {
                    mMediaManager.pause()
                    pauseTimerVoice()
                } else {
                    mMediaManager.playSound(voiceSign)
                    initTimeVoice(voiceSignDuration)
                }
            }
        }
        // While a clip is playing, this tap only stops it; recording opens only when nothing is
        // playing. The recorded result comes back through eventInfo(RecordEvent).
        findViewById<LinearLayout>(R.id.yuyin_sign_layout).setOnClickListener {
            if (!getMContext().isFastClick()) {
                if (mMediaManager.isPlaying()) {
                    mMediaManager.pause()
                    pauseTimerVoice()
                } else {
                    val fragment = RecordDialogFragment.newInstance()
                    fragment.show(supportFragmentManager, RecordDialogFragment::class.java.name)
                }
            }
        }

        findViewById<TypeFaceTextView>(R.id.id_text).text = info.username
        findViewById<TypeFaceTextView>(R.id.name_text).text = info.nickname
        // A sex value of 0 shows 男, and any other value shows 女.
        findViewById<TypeFaceTextView>(R.id.sex_text).text = if (info.sex == 0) "男" else "女"
        findViewById<TypeFaceTextView>(R.id.birthday_text).text = info.birthday
        findViewById<TypeFaceTextView>(R.id.xingzuo_text).text = info.constellation
        findViewById<TypeFaceTextView>(R.id.age_text).text = "" + info.age
        findViewById<TypeFaceTextView>(R.id.hangye_text).text = info.professionName ?: ""
        findViewById<TypeFaceEditText>(R.id.gongzuo_text).setText(info.work ?: "")
        findViewById<TypeFaceEditText>(R.id.gongzuo_text).setSelection((info.work ?: "").length)
        findViewById<TypeFaceTextView>(R.id.city_text).text = info.address ?: ""
        findViewById<TypeFaceEditText>(R.id.sign_edit).setText(info.sign ?: "")
        findViewById<TypeFaceEditText>(R.id.sign_edit).setSelection((info.sign ?: "").length)
    }

    /**
     * voiceDurationReal is the full clip length, shown when stopped. voiceDurationTemp is the
     * countdown value decremented by TimerHandler. voiceSignDuration is the value sent to the
     * server.
     */
    private var voiceDurationReal: Int = 0
    private var voiceDurationTemp: Int = 0
    private var voiceSignDuration: Int = 0
    internal var voiceSign = ""
    /**
     * Does nothing for a duration of 0 or less, so clips with no length get no countdown.
     * Otherwise both counters are reset to the full length, and ticking starts only once the
     * player reports it is prepared.
     */
    private fun initTimeVoice(voiceTime: Int) {
        if (voiceTime > 0) {
            pauseTimerVoice()
            voiceDurationReal = voiceTime
            voiceDurationTemp = voiceTime
            //播放开始后每秒倒计时一次
            mMediaManager.setOnPreparedListener(TimeVoiceListener(this))
        }
    }

    /**
     * Cancels the ticking Timer and then posts message 12, so TimerHandler shows the full duration
     * again. Calling it when nothing is running is harmless, because timerVoice always holds a
     * Timer, starting from its initializer.
     */
    private fun pauseTimerVoice() {
        timerVoice.cancel()
        mHandler.sendEmptyMessage(12)
    }



    private fun requestData() {
        // Loads the profession list without opening the picker, so a later tap on the profession
        // row can open it straight away from the cache.
        requestProfessionList(false)
        getMContext().addSub().add(HttpClient.create().getUserInfo(getMContext().getUserID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(getMContext(), this@UpdateUserInfoActivity) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        t.data?.let {
                            // The save button becomes visible only after a profile has loaded, so
                            // the save chain never runs with empty fields.
                            findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))

    }

    private fun initClickPhoto() {
        findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener {
            if (!getMContext().isFastClick()) {
                // Request code 100 marks an avatar pick; photoClick turns on cropping for this
                // code only.
                photoClick(100)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun photoClick(requestCode: Int) {
        val imagePicker = ImagePicker.getInstance()
        // The ImagePicker instance is shared, so every setting is set again before each launch
        // rather than relying on values left by a previous caller.
        imagePicker.isCrop = requestCode == 100
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        val intent = Intent(getMContext(), MyImageGridActivity::class.java)
        startActivityForResult(intent, requestCode)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 with data is handled. Code 100 sets the avatar and code 1001
        // replaces the photo wall; any other combination is ignored.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 100) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                // Multi-select is off, so the first item is the picked image. Its local path is
                // kept in headIcon and uploaded later by uploadUrl, because the path does not
                // start with http.
                headIcon = images[0].path
                findViewById<ImageView>(R.id.header_icon).setBackgroundResource(0)
                findViewById<ImageView>(R.id.header_icon).setImageResource(0)
                findViewById<ImageView>(R.id.header_icon).setImageBitmap(null)
                findViewById<ImageView>(R.id.header_icon).setImageURLRound(headIcon,
                        StringUtil.dp2px(6f), false, StringUtil.dp2px(60f), StringUtil.dp2px(60f))
            } else if (requestCode == 1001) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(getMContext(), images)
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The final save step. The chain continues only when the event's eventType equals this
        // context's hash code, and requestUpdateInfo then runs with the photo string the event
        // carries.
        if (getMContext().hashCode().toString() == event.eventType) {
            val photo = event.photo
            requestUpdateInfo(photo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RecordDialogFragment.RecordEvent) {
        // Accepts only recordings tagged with this context's hash code. The local audio path
        // replaces voiceSign, and uploadVoice uploads it on save because it does not start with
        // http.
        if (getMContext().hashCode().toString() == event.eventType) {
            voiceSign = event.audioFilePath
            voiceSignDuration = event.audioSeconds
            voiceDurationTemp = event.audioSeconds
            voiceDurationReal = event.audioSeconds
            // Called after the three duration fields are set, so the message 12 it posts shows the
            // new recording's length rather than the old one.
            pauseTimerVoice()
            findViewById<TypeFaceTextView>(R.id.yuyin_text).text = "${event.audioSeconds}″"
            findViewById<LinearLayout>(R.id.yuyin_layout).visibility = View.VISIBLE
        }
    }

    /**
     * An avatar that already starts with http (case-insensitive) needs no upload and goes straight
     * to the photo wall step. A local path is first uploaded to Constant.DIR_IMG, and its returned
     * URL replaces headIcon. Only onSuccess is overridden, so only a successful upload moves the
     * chain on.
     */
    internal fun uploadUrl(imageUrl: String) {
        setLoading(true, false)
        if (imageUrl.startsWith("http", true)) {
            headIcon = imageUrl
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(getMContext())
        } else {
            app().oss().upload(imageUrl, Constant.DIR_IMG, UploadUrlCallback(this))
        }
    }

    /**
     * Both an empty voiceSign and one that is already a URL skip the audio upload. Only a local
     * recording is sent to Constant.DIR_AUDIO, and the returned URL is stored back in voiceSign
     * before the avatar step runs.
     */
    private fun uploadVoice() {
        setLoading(true, false)
        if (voiceSign.isEmpty()) {
            uploadUrl(headIcon)
        } else if (voiceSign.startsWith("http", true)) {
            uploadUrl(headIcon)
        } else {
            app().oss().upload(voiceSign, Constant.DIR_AUDIO, UploadVoiceCallback(this))
        }
    }

    /**
     * Sends the whole profile in one request. Tags are sent as a Gson JSON array, for example
     * ["a","b"]. Birthday, constellation, work, city and signature are read from the views, so
     * loaded values are sent unchanged if untouched. professionId stays "0" until changeProfession
     * sets it.
     */
    private fun requestUpdateInfo(pictureWall: String) {
        setLoading(true)
        getMContext().addSub().add(HttpClient.create()
                .updateUserInfo(getMContext().getUserID(),
                        headIcon, pictureWall, Gson().toJson(mListTag),
                        voiceSign, voiceSignDuration,
                        findViewById<TypeFaceTextView>(R.id.birthday_text).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.xingzuo_text).text.toString(),
                        professionId,
                        findViewById<TypeFaceEditText>(R.id.gongzuo_text).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.city_text).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.sign_edit).text.toString()

                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(getMContext(), this@UpdateUserInfoActivity) {
                    override fun next(t: BaseResponse<String>) {
                        // The posted UpdateEvent keeps its default type 0. This class's own
                        // eventInfo(UpdateEvent) acts only on types 1 and 2, so the event changes
                        // nothing here.
                        EventBus.getDefault().post(UpdateEvent())
                        setLoading(false)
                        showToastCenterText("保存成功")
                        finish()
                    }
                }))
    }

    /**
     * birthdayStr and constellation are set only by the birthday picker, not by initViewData.
     */
    private var birthdayStr = ""
    private var constellation = ""
    //时间选择器
    private fun changeBirthday() {
        AppUtil.hideInput(this)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // The picker opens on the last picked birthday. If none has been picked yet, it opens on
        // today minus six years.
        if (!TextUtils.isEmpty(birthdayStr)) {
            calendar.time = sdf.parse(birthdayStr)
        } else {
            calendar.add(Calendar.YEAR, -6)
        }
        val pvTime = AppUtil.initTimePickView(this@UpdateUserInfoActivity, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                val time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                val calendarSelect = Calendar.getInstance()
                calendarSelect.time = date
                // Calendar.MONTH is zero-based, and the value is passed to AppUtil.constellation
                // as it is. For example, 15 March gives month 2 and day 15.
                val month = calendarSelect.get(Calendar.MONTH)
                val day = calendarSelect.get(Calendar.DAY_OF_MONTH)
                birthdayStr = time
                constellation = AppUtil.constellation(month, day)
                LogUtil.show("=month:$month========day:$day=====constellation:$constellation", "date")
                findViewById<TypeFaceTextView>(R.id.xingzuo_text).text = constellation
                findViewById<TypeFaceTextView>(R.id.birthday_text).text = time
            }
        }, calendar)
        pvTime.show()
    }

    /**
     * The area IDs come from the same three indices as the displayed text. Only the joined text in
     * city_text is sent by requestUpdateInfo.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private fun showChoose() {
        AppUtil.hideInput(this)
        val pickerView = AppUtil.initCityPickView(getMContext(), option1, option2, option3,
                mOptionData.areaList1, mOptionData.areaList2, mOptionData.areaList3,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                        // The three levels are nested by index. Level two is read as
                        // areaList2[options1][option2], and level three as
                        // areaList3[options1][option2][options3]. Their names are joined with no
                        // separator, for example province, then city, then district.
                        val tx = mOptionData.areaList1[options1].name + mOptionData.areaList2[options1][option2].getName() + mOptionData.areaList3[options1][option2][options3].getName()
                        option1Id = mOptionData.areaList1[options1].id
                        option2Id = mOptionData.areaList2[options1][option2].getId()
                        option3Id = mOptionData.areaList3[options1][option2][options3].getId()
                        findViewById<TypeFaceTextView>(R.id.city_text).text = tx
                        this@UpdateUserInfoActivity.option1 = options1
                        this@UpdateUserInfoActivity.option2 = option2
                        this@UpdateUserInfoActivity.option3 = options3
                    }
                })
        pickerView.show()

    }

    /**
     * professionId is a string ID, not a picker index. mListProfession and mListProfessionStr are
     * kept in parallel, so the same index names the same profession in both.
     */
    private var professionId = "0"
    internal val mListProfession = ArrayList<KindInfoBean>()
    internal val mListProfessionStr = ArrayList<String>()
    private var mListTag = ArrayList<String>()

    private fun requestProfessionList(isShowSelect: Boolean = true) {
        // The list is fetched only while the cache is empty. A failed or null response leaves it
        // empty, so the next tap tries the fetch again. With isShowSelect false, the list is only
        // cached.
        if (mListProfession.isEmpty()) {
            getMContext().addSub().add(HttpClient.create().categoryList(2)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProfessionListObserver(this, isShowSelect, getMContext(), this)))
        } else if (isShowSelect) {
            changeProfession()
        }
    }

    /**
     * Opens the picker at optionKind, which is the last selected index (0 at first). Selection
     * works by index into the two parallel lists, so they must have the same order and size.
     */
    internal fun changeProfession() {
        AppUtil.hideInput(this)
        val pickerView = AppUtil.initStringPickerView(getMContext(), optionKind, mListProfessionStr,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                        val tx = mListProfessionStr[options1]
                        val kindId = mListProfession[options1].id
                        findViewById<TypeFaceTextView>(R.id.hangye_text).text = tx
                        professionId = kindId.toString()
                        this@UpdateUserInfoActivity.optionKind = options1
                    }
                })
        pickerView.show()
    }

    //处理handler，避免内存泄漏
    class TimerHandler(activity: UpdateUserInfoActivity) : Handler(Looper.getMainLooper()) {
        val weakReference: WeakReference<UpdateUserInfoActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message?) {
            val act = weakReference.get()
            // When voiceDurationReal is 0, every message is ignored, so a profile with no voice
            // keeps its label as initViewData set it.
            if (msg != null && act != null && act.voiceDurationReal != 0) {
                when (msg.what) {
                    //暂停，显示总时长
                    12 -> {
                        act.findViewById<TypeFaceTextView>(R.id.yuyin_text).text = "${act.voiceDurationReal}″"
                    }
                    //播放中，倒计时
                    13 -> {
                        act.voiceDurationTemp -= 1
                        act.findViewById<TypeFaceTextView>(R.id.yuyin_text).text = "${act.voiceDurationTemp}″"
                        // The countdown can go past zero. At -1, the label is set back to the full
                        // length in the same tick, so a negative value never stays on screen.
                        if (act.voiceDurationTemp < 0) {
                            act.findViewById<TypeFaceTextView>(R.id.yuyin_text).text = "${act.voiceDurationReal}″"
                        }
                    }
                }
            }
        }
    }

    /**
     * Both are created when the instance is constructed, before onCreate. That way pauseTimerVoice
     * can run from onPause or initViewData before any playback has started.
     */
    internal val mHandler = TimerHandler(this)
    internal var timerVoice = Timer()

    companion object {
        const val TYPE_UPDATE_NAME = 1
        const val TYPE_UPDATE_TAG = 2
        const val TYPE_UPDATE_BEIZHU = 3

        // Starts the screen only when mContext.isNoLoginToLogin() returns true; otherwise nothing
        // is launched here.
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, UpdateUserInfoActivity::class.java))
            }
        }
    }

    /**
     * type selects the change: TYPE_UPDATE_NAME replaces the shown nickname, and TYPE_UPDATE_TAG
     * appends a tag named by name.
     */
    class UpdateEvent {
        var type = 0
        var name = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateEvent) {
        if (event.type == TYPE_UPDATE_NAME) {
            findViewById<TypeFaceTextView>(R.id.name_text).text = event.name
        } else if (event.type == TYPE_UPDATE_TAG) {
            // The new tag is added both to mListTag, so the save request sends it, and as a tile
            // at the end, after the add tile and the existing tags.
            mListTag.add(event.name)
            val view = LayoutTag(getMContext())
            view.setData(R.drawable.corner_big_green, event.name) {
                UpdateTagActivity.newInstance(getMContext(), event.name)
            }
            findViewById<AutoLineLayout>(R.id.auto_layout_tag).addView(view)
        }
    }


}
