/*
 * Hosts the activity_main layout on BaseActivity, returns its root_layout FrameLayout from
 * getEmptyLayout, and keeps the intent key names and action code used with it; initView runs after
 * the base onCreate.
 */
package cn.beldarix.baseframe

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseActivity

@SuppressLint("Registered")
class FrameMainActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_main
    override fun getEmptyLayout(): View = findViewById<FrameLayout>(R.id.root_layout)

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    companion object {
        const val ACTION_JPUSH = 0
        const val KEY_ACTION_TYPE = "action"
        const val KEY_ACTION_MESSAGE = "actionmessage"
        const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"
    }
}
