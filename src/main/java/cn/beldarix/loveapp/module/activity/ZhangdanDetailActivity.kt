/*
 * Shows the details of one withdrawal record. The record id arrives in the "objectId" intent extra
 * and is sent to tixianDetail when the screen opens and again on retry(), with the loading view
 * shown before each request. A successful response switches to the content view and fills in the
 * amount, account and creation time, plus a section that depends on the record's status.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.TixianDetailBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_zhangdan_detail.*

import rx.android.schedulers.AndroidSchedulers

class ZhangdanDetailActivity : AppBaseActivity() {
    private var objectId = ""
    override fun getLayoutId(): Int =R.layout.activity_zhangdan_detail

    override fun getEmptyLayout(): View =root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        objectId=intent.getStringExtra("objectId")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initView() {
        biaoti_text.text="提现详情"
        initData()
    }
    private fun initData(){
        showLoading()
        requestData()
    }
    override fun retry() {
        showLoading()
        requestData()
    }
    /**
     * Status 0 only fills the arrival-time slot and leaves the progress tips as the layout sets
     * them. Status 1 hides the in-progress tip, marks the arrival tip and image as selected, and
     * fills the same time slot. Any other status hides the whole progress layout and shows the
     * failure layout, with content as the reason or an empty string when it is null.
     */
    private fun initViewData(info:TixianDetailBean){
        // The amount is prefixed with a minus sign because it is money leaving the wallet. For
        // example, a formatted price of 10.00 is shown as -10.00.
        yue_tixian_text.text="-"+StringUtil.formatPrice(info.money)
        tixianzhanghu.text=info.account
        tixian_create_time_text.text=info.createTime.toYearMonthDayQianbao()
        if(info.status==0){
            tixian_daozhang_time_text.text=info.updateTime.toYearMonthDayQianbao()
        }else if(info.status==1){
            tixianzhong_tip_text.visibility= View.INVISIBLE
            yujidaozhang_tip_text.text="已到账"
            tixian_daozhang_tip_img.isSelected=true
            yujidaozhang_tip_text.isSelected=true

            tixian_daozhang_time_text.text=info.updateTime.toYearMonthDayQianbao()
        }else{
            tixian_jindu_layout.visibility= View.GONE
            tixian_shibai_layout.visibility= View.VISIBLE
            tixian_shibai_text.text=info.content?:""
        }
    }

    private fun requestData(){
        // The result is observed on the main thread because next() updates views. The subscription
        // is added to the context's collection through addSub().
        mContext.addSub().add(HttpClient.create()
                .tixianDetail(objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :HttpObserver<TixianDetailBean>(mContext,this){
                    override fun next(t: BaseResponse<TixianDetailBean>) {
                        showContentView()
                        // If data is null, the content view is still shown, but every field keeps
                        // its layout default.
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }
    companion object {
        /**
         * Starts this screen with objectId as its "objectId" extra, which onCreate reads back.
         */
        fun newInstance(mContext: Context, objectId: String){
            mContext.startActivity(Intent(mContext, ZhangdanDetailActivity::class.java).putExtra("objectId",objectId))
        }
    }
}
