/*
 * Shows the signed-in user's coin balance. On creation it enters the loading state and requests
 * the user's profile over HTTP. When a response arrives, it shows the content and fills in the
 * balance and the recharge button. A header action opens the detail list, and a ChongzhiEvent
 * delivered through EventBus closes the screen.
 */
package cn.beldarix.loveapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_aibi.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class AibiActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_aibi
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
        biaoti_text.text = "我的爱币"
        fabiao_text.text = "爱币明细"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            if (!mContext.isFastClick) {
                QianbaoMingxiActivity.newInstance(mContext,true, "爱币明细")
            }
        }
        initData()
    }

    /**
     * Runs on the main thread and finishes this activity whenever a ChongzhiEvent arrives. The
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChongzhiActivity.ChongzhiEvent) {
        finish()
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
        // The subscription goes into the group from mContext.addSub(). Results are observed on the
        // main thread because next and error update views.
        mContext.addSub().add(
            HttpClient.create().getUserInfo(mContext.userID)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :HttpObserver<PersonInfoBean>(mContext,this){
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        // The content view is shown before the null check, so a response with null
                        // data leaves the default balance text visible.
                        showContentView()
                       t.data?.apply {
                           initViewData(this)
                       }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }
        )
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initViewData(info: PersonInfoBean) {
        money_text.text = StringUtil.formatPrice(info.balance)
        // The listener is set only after a successful load, so the button does nothing until the
        // balance is shown. Each reload replaces the earlier listener.
        confirm_text.setOnClickListener {
            if(!mContext.isFastClick){
                ChongzhiActivity.newInstance(mContext)
            }
        }
    }


    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AibiActivity::class.java))
        }
    }
}
