/*
 * Shows a full-screen splash with a transparent status bar, then opens FrameMainActivity after a
 * countdown. The countdown runs through the handler: a delayed Runnable sends message 0,
 * handleMessage calls initTime, and initTime either moves on or schedules the next message. time
 * starts at TIME_DURATION and drops by one per tick, with each tick DURATION milliseconds apart.
 */
package cn.beldarix.baseframe.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.FrameMainActivity
import cn.beldarix.baseframe.R

/**
 * @描述 启动页
 */
class SplashActivity : BaseActivity() {

    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    /**
     * 设置布局界面
     */
    override fun getLayoutId(): Int = R.layout.activity_splash

    /**
     * 计时跳转用的handler
     */
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                0 -> {
                    // A message that arrives after finish() has been called is ignored, so the
                    // next screen is not started twice.
                    if (!isFinishing) {
                        initTime()
                    }
                }
            }
        }
    }

    private fun initTime() {
        // With TIME_DURATION at 1, the first tick, about one second after initHandler, brings time
        // to 0 and navigates; a value of 3 would take three ticks, about three seconds.
        time -= 1
        if (time == 0) {
            startActivity(Intent(this, FrameMainActivity::class.java))
            finish()
            // Applies the custom enter and exit animations to this transition in place of the
            // default ones.
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        } else {
            handler.postDelayed(object : Runnable{
                override fun run() {
                    handler.sendEmptyMessage(0)
                }
            }, DURATION)
        }
    }

    ///默认停留时间
    companion object {
        //跳转时长
        const val DURATION: Long = 1 * 1000
        val TIME_DURATION = 1
    }

    var time = TIME_DURATION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar
                .transparentStatusBar()  //透明状态栏
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.transparent)
                .init()
        requestPermissions()
        initView()
    }

    override fun initView() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending Runnable and message, so no tick fires after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 启动计时
     */
    override fun initHandler() {
        super.initHandler()
        // Starts the countdown by scheduling the first delayed tick.
        handler.postDelayed(object : Runnable{
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }, DURATION)
    }

}
