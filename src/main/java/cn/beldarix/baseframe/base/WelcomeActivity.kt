/*
 * Routes the app launch. onCreate makes the status and navigation bars transparent, then initView
 * picks the next screen from a shared-preferences flag and finishes this activity. onStart applies
 * full-screen mode.
 */
package cn.beldarix.baseframe.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.getFirstApp
import cn.beldarix.baseframe.util.sharedPreferences

class WelcomeActivity : BaseActivity() {
    override fun supportSlideBack(): Boolean {
        return false
    }
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView() {
        // If getFirstApp returns true, the guide screen opens with the push-left animation;
        // otherwise the splash screen opens with the start and out animations.
        if (getFirstApp(sharedPreferences())) {
            startActivity(Intent(mContext, GuideActivity::class.java))
            finish()
            // overridePendingTransition comes after startActivity and finish so the chosen
            // animations replace the default transition.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        } else {
            startActivity(Intent(mContext, SplashActivity::class.java))
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar.transparentStatusBar()
                .fitsSystemWindows(false).navigationBarColor(R.color.transparent)
                .init()
        // initView is called directly here, after the bar setup, so navigation happens during
        // onCreate.
        initView()
    }
    override fun onStart() {
        super.onStart()
        AppUtil.setFullScreen(this)
    }
    override fun onDestroy() {
        super.onDestroy()
    }


}
