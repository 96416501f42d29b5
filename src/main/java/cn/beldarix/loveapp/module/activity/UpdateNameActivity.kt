/*
 * Lets the user change their nickname through a paid confirmation. The field is prefilled with the
 * current name, and confirm stays enabled only while the field has text. Confirm opens a payment
 * dialog tagged with this activity's hash code. When an UpdateNameEvent carrying that same tag
 * arrives on the main thread, the typed name is posted as an UpdateUserInfoActivity.UpdateEvent of
 * type 1 and the screen closes.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment

import kotlinx.android.synthetic.main.activity_update_name.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateNameActivity : AppBaseActivity() {
    private var name = ""
    private var pageNum = 1
    private var isLastPage = true
    override fun getLayoutId(): Int {
        return R.layout.activity_update_name
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled from the "name" extra written by newInstance; it seeds the edit field and the
        // button's first enabled state.
        name = intent.getStringExtra("name")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.statusBarColor(R.color.main_color).statusBarDarkFont(false)
                .fitsSystemWindows(true).navigationBarColor(R.color.black).init()
        biaoti_text.text = "昵称"
        confirm_text.setOnClickListener {
            // The fast-click guard keeps a double tap from opening two payment dialogs.
            if (!mContext.isFastClick()) {
                //弹出付款框
                val tag = mContext.hashCode().toString()
                val dialog = ZhifuDialogFragment.newInstance("10",
                        6, 0, tag, name_edit.text.toString())
                dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)

            }
        }
        AppUtil.setInputFilterEmoji(name_edit, 16)
        // This is set before the watcher is attached; after that, afterTextChanged keeps the
        // button in step with the text, disabling it on empty text or a null Editable.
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
        update_tip_text.text = "修改昵称是收费内容，如确定需要修改，请填写昵称后付费进行修改"+ StringUtil.getRMBTip()+"10元/次"
        initData()
    }


    private fun initData() {

    }

    class UpdateNameEvent{
        var eventType = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateNameEvent){
        when (event.eventType){
            // An event with any other eventType falls through and is ignored.
            mContext.hashCode().toString()->{
                requestUpdateName()

            }
        }
    }

    private fun requestUpdateName(){
        // The saved value is whatever is in the field when the event arrives, not the name passed
        // in; this local shadows that field.
        val name = name_edit.text.toString()
        if (name.isEmpty()){
            showToast(mContext,"请输入昵称")
        }else{
            showToastCenterText(mContext,"修改成功")
            val updateEvent = UpdateUserInfoActivity.UpdateEvent()
            // Type 1 marks a nickname change; UpdateTagActivity posts type 2 for tags.
            updateEvent.type = 1
            updateEvent.name = name
            EventBus.getDefault().post(updateEvent)
            finish()
        }
    }

    companion object {
        fun newInstance(mContext: BaseActivity,name:String) {
            // When isNoLoginToLogin returns false, the screen is not opened here.
            if (mContext.isNoLoginToLogin()){
                mContext.startActivity(Intent(mContext, UpdateNameActivity::class.java)
                        .putExtra("name",name))
            }

        }
    }


}
