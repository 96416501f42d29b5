/*
 * Shows a static beginner's guide page under a colored status bar. The usual load flow still runs:
 * initView styles the bars and sets the title, initData shows the loading state, and requestData
 * switches at once to the content view because nothing is fetched. retry repeats that switch.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

class XinshouYindaoActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, XinshouYindaoActivity::class.java))
        }
    }

    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_xinshouyindao
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        /*
         *沉浸式状态栏基本使用
         */
        immersionBar
                .statusBarColor(R.color.main_color)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.black)
                .init()

        /*
         *设置标题
         */
        findViewById<TypeFaceTextView>(R.id.biaoti_text)
                .text = "新手引导"
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()

        requestData()
    }

    private fun requestData() {
        // No request is made, so the loading state set by initData is replaced at once.
        showContentView()
    }
}
