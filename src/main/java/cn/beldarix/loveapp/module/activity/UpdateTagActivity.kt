/*
 * Edits the user's tag on a screen with no payment step. The passed-in tag prefills the field, and
 * confirm posts an UpdateUserInfoActivity.UpdateEvent of type 2 with the typed text, then
 * finishes. Confirm is enabled only while the field holds text. initData shows the loading state
 * and calls requestData, which switches straight to the content view; retry reruns requestData.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_update_tag.*

import org.greenrobot.eventbus.EventBus

class UpdateTagActivity : AppBaseActivity() {
    private var name = ""
    private var pageNum = 1
    private var isLastPage = true
    override fun getLayoutId(): Int {
        return R.layout.activity_update_tag
    }

    override fun getEmptyLayout(): View {
        return root_layout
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
        immersionBar.statusBarColor(R.color.main_color).statusBarDarkFont(false)
                .fitsSystemWindows(true).navigationBarColor(R.color.black).init()
        tip_text.text = "设置标签"
        biaoti_text.text = "标签"
        confirm_text.setOnClickListener {
            // Guards against a double tap posting the update twice and calling finish twice.
            if (!mContext.isFastClick()){
                val updateEvent = UpdateUserInfoActivity.UpdateEvent()
                updateEvent.type = 2
                updateEvent.name = name_edit.text.toString()
                EventBus.getDefault().post(updateEvent)
                finish()
            }
        }
        AppUtil.setInputFilterEmoji(name_edit, 6)
        // The initial state comes from the passed tag; the watcher below then disables confirm
        // whenever the text becomes empty.
        confirm_text.isEnabled = name.isNotEmpty()
        name_edit.setText(name)
        name_edit.setSelection(name.length)
        name_edit.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                confirm_text.isEnabled = s?.isNotEmpty()?:false

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        initData()
    }


    private fun initData() {
        showLoading()
        requestData()

    }

    /**
     * After super.retry() runs, requestData shows the content view again.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData(){
        showContentView()
    }

    companion object {
        /**
         * Unlike UpdateNameActivity.newInstance, this takes any Context and opens the screen
         * without a login check.
         */
        fun newInstance(mContext: Context,name:String) {
            mContext.startActivity(Intent(mContext, UpdateTagActivity::class.java)
                    .putExtra("name",name))

        }
    }


}
