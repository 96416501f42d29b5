/*
 * Shows one agreement text, chosen by a type code, under a caller-supplied title. newInstance
 * packs the title and type into the intent, and onCreate reads them back. initView then sets the
 * header and starts a request through HttpClient.getXieyi(type). The request shows the loading
 * state first and the content view when a response arrives, and retry repeats the same request.
 */
package cn.beldarix.loveapp.module.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import rx.android.schedulers.AndroidSchedulers

class XieyiActivity : AppBaseActivity() {
    companion object {
        /**
         * type is meant to be one of the TYPE_ constants below. It is passed unchanged to
         * getXieyi.
         */
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(
                Intent(mContext, XieyiActivity::class.java).putExtra(
                    "title", title
                ).putExtra("type", type)
            )
        }

        const val TYPE_XIEYI_PERSON = 0
        const val TYPE_XIEYI_YINSI = 1
        const val TYPE_XIEYI_SUPER_LIKE = 2
    }

    private var title = ""
    private var type = TYPE_XIEYI_PERSON
    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int = R.layout.activity_xieyi

    override fun getEmptyLayout(): View = findViewById<NestedScrollView>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // An intent without a type falls back to TYPE_XIEYI_PERSON.
        type = intent.getIntExtra("type", TYPE_XIEYI_PERSON)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        initData()
    }

    private fun initData() {
        // The loading state is shown before the request, so the content view appears only after
        // next runs.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // A retry always restarts from the first page.
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // isFirst resets pageNum to 1.
        if (isFirst) {
            pageNum = 1
        }
        // The subscription is handed to mContext.addSub(). Results are observed on the main thread
        // because next writes to a view.
        mContext.addSub().add(
            HttpClient.create().getXieyi(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<XieyiBean>(mContext, this) {
                    override fun next(t: BaseResponse<XieyiBean>) {
                        showContentView()
                        // showContentView runs even when data is null. In that case the text view
                        // keeps its previous text.
                        t.data?.let {
                            findViewById<TypeFaceTextView>(R.id.xieyi_text).text = it.content
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }

}
