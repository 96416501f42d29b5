/*
 * Shows a splash screen that either counts down or waits for the skip view, then opens the next
 * screen and closes itself. initHandler posts a delayed message 0, handleMessage turns it into an
 * initTime call, and initTime either reposts the tick or navigates. The skip button and the
 * countdown pick the next screen by the same check.
 */
package cn.beldarix.loveapp.module.guide

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.getHasBaseInfo
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.MainActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

class SplashActivity : AppBaseActivity() {

    /**
     * TIME_DURATION is the number of ticks. Each tick lasts DURATION milliseconds.
     */
    companion object {
        var TIME_DURATION = 1
            private set
        const val DURATION = 1000L
    }

    /**
     * Remaining ticks. It starts from TIME_DURATION and only initTime lowers it.
     */
    var time = TIME_DURATION
    /**
     * Message 0 is the countdown tick. Ticks that arrive after the activity has begun finishing
     * are ignored, so no second screen is opened.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                0 ->
                    if (!isFinishing) {
                        initTime()
                    }

                1 -> return

            }
        }
    }

    override fun supportSlideBack(): Boolean = false

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.activity_splash

    fun getHandler(): Handler = handler

    private fun initTime() {
        // With TIME_DURATION at 1, the first tick takes time from 1 to 0. Navigation then happens
        // about 1000 ms after initHandler posts. A start of 3 would repost twice before
        // navigating.
        time--

        if (time <= 0) {
            // The main screen opens only when isLoginOnly() is true and the stored base-info value
            // is nonzero. Every other case goes to PhoneCodeActivity.
            if (mContext.isLoginOnly()) {
                if (getHasBaseInfo(sharedPreferences(mContext)) != 0) {
                    MainActivity.newInstance(mContext)
                } else {
                    PhoneCodeActivity.newInstance(mContext)
                }
            } else {
                PhoneCodeActivity.newInstance(mContext)
            }
            finish()
            // Zero enter and exit animations make the swap without a visible transition.
            overridePendingTransition(0, 0)
        } else {
            handler.postDelayed({ handler.sendEmptyMessage(0) }, DURATION)
        }
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.tiaoguo).setOnClickListener {
            if (!isFastClick()) {
                if (mContext.isLoginOnly()) {
                    if (getHasBaseInfo(sharedPreferences(mContext)) != 0) {
                        MainActivity.newInstance(mContext)
                    } else {
                        PhoneCodeActivity.newInstance(mContext)
                    }
                } else {
                    PhoneCodeActivity.newInstance(mContext)
                }
                finish()
                overridePendingTransition(0, 0)
                // Clears the queued tick so the countdown cannot open another screen after this
                // skip.
                handler.removeCallbacksAndMessages(null)
            }
        }
        requestData()
    }

    private fun requestData() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar.statusBarDarkFont(false)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .navigationBarColor(R.color.transparent).init()
        requestPermissions()
        initView()

    }

    override fun onStart() {
        super.onStart()
        AppUtil.setFullScreen(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so initTime never runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initHandler() {
        super.initHandler()
        // The first tick fires DURATION ms after this post.
        handler.postDelayed({ handler.sendEmptyMessage(0) }, DURATION)
    }
}
