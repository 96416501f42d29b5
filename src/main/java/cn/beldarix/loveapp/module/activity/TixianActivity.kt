/*
 * Lets the user request a withdrawal of their balance to a saved payee name and account, given as
 * a name field and an account field. The balance arrives as an Intent extra and is shown rounded
 * in a tip. Three text watchers keep the confirm button enabled only while the amount, name and
 * account are all valid. Confirming stores the name and account in shared preferences and sends
 * the withdrawal request. On success it posts an update event, shows a toast and closes the
 * screen.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getBindZfbAccount
import cn.beldarix.baseframe.util.getBindZfbName
import cn.beldarix.baseframe.util.setBindZfbAccount
import cn.beldarix.baseframe.util.setBindZfbName
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class TixianActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts this screen with the balance as the "balance" extra, which onCreate reads back.
         */
        fun newInstance(mContext: Context, balance: Double) {
            mContext.startActivity(Intent(mContext, TixianActivity::class.java)
                    .putExtra("balance", balance))
        }
    }

    private var balance: Double = 0.0

    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_tixian
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to the field's initial 0.0 when the extra is absent.
        balance = intent.getDoubleExtra("balance", balance)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "提现"

        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                requestTixian(findViewById<TypeFaceEditText>(R.id.chongzhi_edit).text.toString(), findViewById<TypeFaceEditText>(R.id.name_edit).text.toString(), findViewById<TypeFaceEditText>(R.id.zhanghao_edit).text.toString())
            }
        }
        // Pattern "0" prints no fraction digits, so a balance of 123.6 shows as "124".
        val df = DecimalFormat("0")
        findViewById<TypeFaceTextView>(R.id.yue_text_tip).text = "当前账户心币" + df.format(balance) + "心币，最低提现心币不小于50心币"
        // Tapping the tip fills the amount with the rounded balance and puts the cursor at the
        // end. The setText fires the amount watcher, which refreshes the tip below and the button
        // state.
        findViewById<TypeFaceTextView>(R.id.yue_text_tip).setOnClickListener {
            val money = df.format(balance)
            findViewById<TypeFaceEditText>(R.id.chongzhi_edit).setText(money)
            findViewById<TypeFaceEditText>(R.id.chongzhi_edit).setSelection(money.length)
        }
        AppUtil.setNumberEdittext(findViewById<TypeFaceEditText>(R.id.chongzhi_edit))
        // The button starts disabled. Only the watchers below turn it on, after each edit of any
        // of the three fields.
        findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = false
        findViewById<TypeFaceEditText>(R.id.chongzhi_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    try {
                        val length = findViewById<TypeFaceEditText>(R.id.chongzhi_edit).text.toString()
                        if (length.length > 0) {
                            findViewById<TypeFaceTextView>(R.id.money_tip_text).setText("可提现" + StringUtil.formatPrice(length.toDouble()) + "元")
                        } else {
                            findViewById<TypeFaceTextView>(R.id.money_tip_text).setText("")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    findViewById<TypeFaceTextView>(R.id.money_tip_text).setText("")
                }
                // Uses the same condition as the other two watchers, so the button state does not
                // depend on which field changed last.
                findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = isEnableMoney() && findViewById<TypeFaceEditText>(R.id.name_edit).text.isNotEmpty() && findViewById<TypeFaceEditText>(R.id.zhanghao_edit).text.isNotEmpty()
            }
        })

        findViewById<TypeFaceEditText>(R.id.name_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = isEnableMoney() && findViewById<TypeFaceEditText>(R.id.name_edit).text.isNotEmpty() && findViewById<TypeFaceEditText>(R.id.zhanghao_edit).text.isNotEmpty()
            }
        })
        findViewById<TypeFaceEditText>(R.id.zhanghao_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled = isEnableMoney() && findViewById<TypeFaceEditText>(R.id.name_edit).text.isNotEmpty() && findViewById<TypeFaceEditText>(R.id.zhanghao_edit).text.isNotEmpty()
            }
        })
        // Prefills the payee from the values saved by the last requestTixian. Because the watchers
        // are already attached, these setText calls re-run the enable check, which stays false
        // while the amount is empty.
        var zhifubaoCount = ""
        var zhifubaoName = ""
        zhifubaoName = sharedPreferences(mContext).getBindZfbName()
        zhifubaoCount = sharedPreferences(mContext).getBindZfbAccount()
        findViewById<TypeFaceEditText>(R.id.name_edit).setText(zhifubaoName)
        findViewById<TypeFaceEditText>(R.id.name_edit).setSelection(zhifubaoName.length)
        findViewById<TypeFaceEditText>(R.id.zhanghao_edit).setText(zhifubaoCount)
        findViewById<TypeFaceEditText>(R.id.zhanghao_edit).setSelection(zhifubaoCount.length)
        initData()
    }

    // The amount is enabled only when it is at least 20
    private fun isEnableMoney(): Boolean {
        // All three watchers call this, and it reads the amount field directly rather than the
        // Editable passed to them. Empty text counts as 0, so "" gives false and "35" gives true.
        val lengthStr = findViewById<TypeFaceEditText>(R.id.chongzhi_edit).text.toString()
        var length: Int
        if (lengthStr.isEmpty()) {
            length = 0
        } else {
            length = (lengthStr.toDoubleOrNull() ?: 0.0).toInt()
        }
        val canGoPreview = length >= 20
        return canGoPreview
    }

    private fun initData() {
    }

    private fun requestTixian(price: String, name: String, account: String) {
        // The name and account are saved before the request is sent, so they prefill the next
        // visit even if the request fails.
        sharedPreferences(mContext).setBindZfbName(name)
        sharedPreferences(mContext).setBindZfbAccount(account)
        // setLoading(false) is called in next only. The error path delegates entirely to
        // HttpObserver.
        setLoading(true)
        mContext.addSub().add(HttpClient.create().tixian(price, name, account)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // An empty or null server message is replaced by a default confirmation
                        // text for the toast.
                        var msg = t.msg
                        if (msg == null || msg.isEmpty()) {
                            msg = "提现申请已提交"
                        }

                        // Posts a default UpdateEvent so subscribers can refresh user info after
                        // the withdrawal.
                        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())

                        showToastCenterText(mContext, msg ?: "")
                        finish()
                        val data = t.data
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }
}
