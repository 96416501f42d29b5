/*
 * Edits a short remark text: the current value arrives as the "name" extra and is prefilled into a
 * single field. Confirming posts an UpdateUserInfoActivity.UpdateEvent with type 3 and the entered
 * text over EventBus, then closes the screen. No request is made here; the event's receivers act
 * on it. The confirm button is enabled only while the field is not empty.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import org.greenrobot.eventbus.EventBus

class UpdateBeizhuActivity : AppBaseActivity() {
    companion object {
        /**
         * Passes the current remark as the "name" extra read in onCreate.
         */
        fun newInstance(mContext: Context, name: String) {
            mContext.startActivity(Intent(mContext, UpdateBeizhuActivity::class.java)
                    .putExtra("name", name))
        }
    }

    private var name = ""

    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_update_tag
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        name = intent.getStringExtra("name")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // Colours the status bar with main_color and light icons, and makes the layout fit system
        // windows.
        immersionBar
                .statusBarColor(R.color.main_color)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.black)
                .init()
        findViewById<TypeFaceTextView>(R.id.tip_text).text = "设置备注"
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "备注"
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                // Subscribers tell this remark edit apart by type 3 and read the new text from
                // name.
                val event = UpdateUserInfoActivity.UpdateEvent()
                event.type = 3
                event.name = findViewById<TypeFaceEditText>(R.id.name_edit).text.toString()
                EventBus.getDefault().post(event)
                finish()
            }
        }
        AppUtil.setInputFilterEmoji(findViewById<TypeFaceEditText>(R.id.name_edit), 6)
        // The initial state has to be set here. The prefill below runs before the watcher is
        // attached, so it does not trigger the watcher.
        findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = name.isNotEmpty()
        findViewById<TypeFaceEditText>(R.id.name_edit).setText(name)
        findViewById<TypeFaceEditText>(R.id.name_edit).setSelection(name.length)
        findViewById<TypeFaceEditText>(R.id.name_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty and disables confirm.
                findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = s?.isNotEmpty()?:false
            }
        })
        initData()
    }

    /**
     * showLoading is followed right away by requestData, which switches to the content view
     * without loading anything.
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Retrying also goes straight back to the content view.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        showContentView()
    }
}
