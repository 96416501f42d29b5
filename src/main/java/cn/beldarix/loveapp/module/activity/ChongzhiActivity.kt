/*
 * Recharge screen: the user types an amount, the confirm button turns on only while the field has
 * text, and a tip line shows the formatted amount. Tapping confirm opens ZhifuDialogFragment with
 * the raw text and this context's hash string as a tag. A main-thread ChongzhiEvent carrying that
 * same tag shows a success toast and closes the screen. Loading state is only shown and then
 * dropped at once, since requestData does no fetching.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用户充值
 */
class ChongzhiActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_chongzhi
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }
    companion object {
        fun newInstance(mContext: Context){
            var intent = Intent(mContext,ChongzhiActivity::class.java)
            mContext.startActivity(intent)
        }
    }
    private var pageNum=1
    private var isLastPage=true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
    /**
     * 充值返回的通知
     */
    class ChongzhiEvent{
        var eventType: String=""
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChongzhiEvent) {
        // Only an event whose eventType equals this context's hashCode string counts. For example,
        // hash 12345 matches "12345", so events tagged for other screens are ignored.
        if(event.eventType==mContext.hashCode().toString()){
            mContext.showToastCenterText("充值成功")
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }
    override fun initView() {

        findViewById<TypeFaceTextView>(R.id.biaoti_text).setText("爱币充值")
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {

            // isFastClick keeps quick repeated taps from showing the dialog more than once.
            if(!mContext.isFastClick()){
                val edt:TypeFaceEditText=findViewById(R.id.chongzhi_edit);
                // The amount goes on as unparsed text, and the hash tag is the same value
                // eventInfo checks.
                var tag = ZhifuDialogFragment.newInstance(edt.text.toString(),5,0,mContext.hashCode().toString())
                tag.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }

        }
        //设置EditText只能输入数字
        AppUtil.setNumberEdittext(findViewById(R.id.chongzhi_edit))
        //设置确认按钮默认状态
        findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled=false
        //监听text变化
        findViewById<TypeFaceEditText>(R.id.chongzhi_edit).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(s!=null){
                    // Empty text leaves the button off, so the dialog can't open with no amount.
                    findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled= s!!.length>0
                    try {
                        val edt:TypeFaceEditText=findViewById(R.id.chongzhi_edit);
                        val jinEStr = edt.text.toString()
                        if(jinEStr.length>0) {
                            // For example, "12" becomes formatPrice(12.0) followed by the suffix.
                            findViewById<TypeFaceTextView>(R.id.money_tip_text).setText(StringUtil.formatPrice(jinEStr.toDouble()) + "爱币")
                        }else{
                            findViewById<TypeFaceTextView>(R.id.money_tip_text).setText("")
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }else{
                    findViewById<TypeFaceTextView>(R.id.money_tip_text).setText("")
                    findViewById<TypeFaceTextView>(R.id.confirm_text).isEnabled=false
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        initData()
    }


    private fun initData() {
        // The loading view is replaced at once by requestData.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Retry only shows the content view again.
        requestData()
    }

    private fun requestData() {
        showContentView()
    }



}
