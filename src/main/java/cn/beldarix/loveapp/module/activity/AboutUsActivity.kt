/*
 * Shows a static about screen with two entries, and each entry opens XieyiActivity for its own
 * document. No data is fetched, so the loading state switches straight to the content view.
 */
package cn.beldarix.loveapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.module.guide.XieyiActivity

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : AppBaseActivity() {

    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        biaoti_text.text = "关于我们"
        yonghuxieyi.setOnClickListener {
            // isFastClick drops rapid repeat taps so only one XieyiActivity opens. Index 0 picks
            // the first document, and the entry's own label is passed along with it.
            if (!isFastClick) {
                XieyiActivity.newInstance(mContext, 0, yonghuxieyi.text.toString())
            }
        }
        yinsizhengce.setOnClickListener {
            if (!isFastClick) {
                XieyiActivity.newInstance(mContext, 1, yinsizhengce.text.toString())
            }
        }
        initData()
    }

    private fun initData() {
        // The loading view is replaced at once, because requestData only switches to the content
        // view.
        showLoading()
        requestData()
    }

    // A retry only shows the content again, since requestData fetches nothing.
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        showContentView()
    }






    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }
}
