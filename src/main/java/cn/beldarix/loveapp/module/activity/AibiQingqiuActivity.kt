/*
 * Lets the user set their per-day love-coin request price and submit it to the server. The
 * starting price comes from the launch intent and is shown right away. It is then replaced by the
 * price from a user-info request, which also fills the profile card. A quantity stepper rewrites
 * the price field as twice the count, and a watcher on the price field turns the confirm button on
 * and off. Confirming needs a non-empty price and a non-zero VIP status; on success it posts an
 * update event and closes the screen.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_aibiqingqiu.*
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

/**
 * 描述:爱币请求Activity
 */
class AibiQingqiuActivity : AppBaseActivity() {
    override fun initView() {
        layout_person.findViewById<ImageView>(R.id.xiayibu_tip_text).visibility = View.GONE
        val personLikePriceText = layout_person.findViewById<TypeFaceTextView>(R.id.person_like_price_text)
        personLikePriceText.visibility = View.VISIBLE
        biaoti_text.text = "我的名片"
        confirm_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                if (TextUtils.isEmpty(chongzhi_edit.text)) {
                    mContext.showToast("请输入爱币请求数量")
                } else {
                    // 自定义爱币金额仅对会员开放
                    var vipStatus = mContext.sharedPreferences().getVipStatus()
                    // A status of 0 blocks the custom price and only shows the members-only toast;
                    // any other value submits the text as typed.
                    if (vipStatus != 0) {
                        requestUpdateData(chongzhi_edit.text.toString())
                    } else {
                        mContext.showToastCenterText("爱币金额自定义\n须先成为会员")
                    }
                }
            }
        }
        AppUtil.setNumberEdittext(num_edit)
        // Starts disabled. Because the watcher below is attached before the initial price is set,
        // that first setText already turns the button on when the price is non-empty.
        confirm_text.isEnabled = false
        chongzhi_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    confirm_text.isEnabled = s.isNotEmpty()
                } else {
                    confirm_text.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        jian_img_btn.setOnClickListener {
            var numStr = num_edit.text.toString()
            if (numStr.isEmpty()) {
                numStr = num_edit.hint.toString()
            }
            // An empty field falls back to the hint, so the hint text must parse as an integer for
            // both stepper buttons and the watcher below.
            var num = Integer.parseInt(numStr)
            // Keeps the count at 1 or more; the minus button's selected state shows whether
            // another decrement is possible.
            if (num > 1) {
                num--
                num_edit.setText(num.toString())
                num_edit.setSelection(num.toString().length)
                jian_img_btn.isSelected = num > 1
            }
        }
        jia_imgbtn.setOnClickListener {
            var numStr = num_edit.text.toString()
            if (numStr.isEmpty()) {
                numStr = num_edit.hint.toString()
            }
            var num = Integer.parseInt(numStr)
            // There is no upper limit here. The new text fires the num_edit watcher, which then
            // recomputes the price.
            num++
            num_edit.setText(num.toString())
            num_edit.setSelection(num.toString().length)
            jian_img_btn.isSelected = num > 1
        }
        num_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var numStr = num_edit.text.toString()
                if (numStr.isEmpty()) {
                    numStr = num_edit.hint.toString()
                }
                // The price becomes twice the count, for example 3 gives "6". This overwrites any
                // typed or fetched price and, through the other watcher, updates the confirm
                // button.
                chongzhi_edit.text = "" + 2 * (Integer.parseInt(numStr))
                jian_img_btn.isSelected = Integer.parseInt(numStr) > 1
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Shows the intent-supplied price until the user-info request returns.
        val price = StringUtil.formatPrice(likePrice)
        chongzhi_edit.text = price
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Retries after a failed load by showing the loading view again and repeating the same
     * user-info fetch.
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    private fun requestData() {
        // The subscription is added to the context's collection, and results are observed on the
        // main thread so next() can touch views.
        mContext.addSub().add(
                HttpClient.create().getUserInfo(mContext.userID)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<PersonInfoBean>) {
                                showContentView()
                                var data = t.data
                                if (data != null) {
                                    var info = DataInfoBean()
                                    info.userInfo = data
                                    // The profile card takes a DataInfoBean, so the fetched
                                    // PersonInfoBean is wrapped in one first.
                                    layout_person.setData(info, mContext, "", resources.getInteger(R.integer.type_person_chat))
                                    layout_person.findViewById<TypeFaceTextView>(R.id.person_like_price_text).text = StringUtil.formatPrice(data.likePrice) + "爱币/天"
                                    // The server price replaces the intent value in both the label
                                    // and the editable field.
                                    chongzhi_edit.text = StringUtil.formatPrice(data.likePrice)
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }

                        })
        )
    }

    companion object {
        fun newInstance(mContext: Context, likePrice: Double) {
            mContext.startActivity(Intent(mContext, AibiQingqiuActivity::class.java).putExtra("likePrice", likePrice))
        }
    }

    /**
     * Default price used when the launch intent has no "likePrice" extra.
     */
    private var likePrice: Double = 2.0
    override fun getLayoutId(): Int =
            R.layout.activity_aibiqingqiu

    override fun getEmptyLayout(): View =
            root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be read before initView(), which formats likePrice into the price field.
        likePrice = intent.getDoubleExtra("likePrice", likePrice)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Sends the price string exactly as entered, without parsing or formatting.
     */
    private fun requestUpdateData(like: String) {
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().updateUserAibiqingqiu(mContext.userID, like)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                this@AibiQingqiuActivity.setLoading(false)
                                mContext.showToastCenterText("设置成功")
                                // Notifies subscribers of UpdateUserInfoActivity.UpdateEvent
                                // before this screen closes.
                                EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                finish()
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }

                        })
        )
    }
}
