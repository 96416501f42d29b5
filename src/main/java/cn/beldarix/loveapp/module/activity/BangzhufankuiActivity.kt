/*
 * Shows the help-and-feedback screen with its title. Tapping either the email text or the confirm
 * button copies the displayed email address to the system clipboard and shows a toast. Both
 * handlers skip taps that isFastClick reports as repeated.
 */
package cn.beldarix.loveapp.module.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_bangzhu_fankui.*

/**
 * 描述:帮助与反馈Activity
 */
class BangzhufankuiActivity : AppBaseActivity() {

    override fun getLayoutId(): Int =
            R.layout.activity_bangzhu_fankui

    override fun getEmptyLayout(): View =
            root_layout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "帮助与反馈"
        email_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                // The clipboard always receives whatever text the email view currently shows.
                val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = email_text.text.toString()
                mContext.showToast("邮箱已复制")
            }
        }
        confirm_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = email_text.text.toString()
                mContext.showToast("邮箱已复制")
            }
        }
        initData()
    }

    private fun initData() {
    }

    companion object {
        /**
         * Starts this screen from any Context. No extras are needed, because everything shown
         * comes from the layout.
         */
        fun newInstance(mContext: Context) {
           mContext.startActivity(Intent(mContext, BangzhufankuiActivity::class.java))
        }
    }
}
