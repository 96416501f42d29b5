/*
 * Shows the signed-in user's heart balance, with entry points to withdraw it and to view
 * withdrawal records. onCreate sets up the header, then initData shows the loading state and
 * requestData fetches the user's info. On success the content view replaces the loading state, the
 * balance is written, and the withdraw button is bound to that balance. retry repeats only the
 * request. An UpdateUserInfoActivity.UpdateEvent delivered on the main thread closes the screen.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class XinbiActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, XinbiActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xinbi
    }

    /**
     * Any UpdateEvent closes this screen, so opening it again through newInstance fetches a fresh
     * balance in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        finish()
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
         *设置标题
         */
        findViewById<TypeFaceTextView>(R.id.biaoti_text)
                .text = "我的心币"
        findViewById<TypeFaceTextView>(R.id.fabiao_text)
                .text = "提现记录"
        findViewById<TypeFaceTextView>(R.id.fabiao_text)
                .visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text)
                .setOnClickListener {
                    // isFastClick drops rapid repeat taps, so a burst of taps opens only one
                    // records screen.
                    if (!mContext.isFastClick()) {
                        QianbaoMingxiActivity.newInstance(mContext, false, "提现记录")
                    }
                }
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
        // The subscription is added to the context's subscription holder. Results are observed on
        // the main thread because next writes to views.
        mContext.addSub().add(HttpClient.create()
                .getUserInfo(mContext.getUserID())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {

                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        // The content view is shown before the null check. A response without data
                        // therefore leaves the layout's default balance text and no withdraw
                        // listener.
                        showContentView()
                        val info = t.data
                        if (null != info) {
                            initViewData(info)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }

                }))
    }

    private fun initViewData(info: PersonInfoBean) {
        findViewById<TypeFaceTextView>(R.id.money_text).text = StringUtil.formatPrice(info.heart)
        /*
        * 点击提现
        */
        findViewById<TypeFaceTextView>(R.id.confirm_text)
                .setOnClickListener {
                    if (!mContext.isFastClick()) {
                        TixianActivity.newInstance(mContext, info.heart)
                    }
                }
    }
}
