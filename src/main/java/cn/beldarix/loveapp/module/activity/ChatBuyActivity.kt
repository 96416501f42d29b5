/*
 * Shows a screen for buying chat time with one person: a day counter, a per-day price and a
 * running total, with a payment dialog opened on confirm. newInstance posts the person as a sticky
 * EventBus event and starts the activity with payment extras. The sticky subscriber stores that
 * person in info, and onCreate reads the extras before initView builds the screen from info.
 * onStart then clears every sticky event, and a payment-success or chat-timeout event closes the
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
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ZhifuAibiFragment
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.fragment.MainFragment
import cn.beldarix.loveapp.widget.LayoutPerson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatBuyActivity : AppBaseActivity() {
    private var info: PersonInfoBean? = null
    /**
     * Read from the intent and only passed on to ZhifuAibiFragment.newInstance.
     */
    private var isNeedRemove = false
    private var zhifuType = 0
    /**
     * Also read from the intent and passed unchanged to the payment dialog.
     */
    private var eventType =""
    // Receives the person posted sticky by newInstance before the activity starts
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PersonInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, not only PersonInfoEvent, so an earlier
        // person is not delivered to a later instance of this screen.
        EventBus.getDefault().removeAllStickyEvents()
    }

    // Keeps the delivered person across a configuration change, since the sticky event is gone by then.
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return info
    }

    /**
     * Closes the purchase screen once a payment-success event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainFragment.PaySuccessEvent) {
        finish()
    }

    /**
     * Also closes the screen when ChatActivity posts its timeout-payment event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatActivity.ChatTimeoutPayEvent) {
        finish()
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_buy
    }

    class PersonInfoEvent {
        var info: PersonInfoBean? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNeedRemove = intent.getBooleanExtra("isNeedRemove", false)
        zhifuType = intent.getIntExtra("zhifuType", 0)
        // Read here so that initView can hand all three intent values to the payment dialog.
        eventType = intent.getStringExtra("eventType")
        if (info == null) {
            info = lastCustomNonConfigurationInstance as? PersonInfoBean
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).setText("聊天购买")
        AppUtil.setNumberEdittext(findViewById(R.id.num_edit) as TypeFaceEditText)
        val jianImgBtn = findViewById(R.id.jian_img_btn) as ImageButton
        jianImgBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty field falls back to the hint text, so the displayed default still
                // counts as the current number of days.
                var num = (findViewById(R.id.num_edit) as TypeFaceEditText).text.toString()
                if (num.isEmpty()) {
                    num = (findViewById(R.id.num_edit) as TypeFaceEditText).hint.toString()
                }

                // Decrements only while the count is above 1, so the count never goes below 1
                // through this button. For example, 2 becomes 1 and the minus button is then
                // unselected because 1 > 1 is false.
                if (num!!.toInt() > 1) {
                    (findViewById(R.id.num_edit) as TypeFaceEditText).setText((num.toInt()-1).toString())
                    (findViewById(R.id.num_edit) as TypeFaceEditText).setSelection((num.toInt()-1).toString().length)
                    (findViewById(R.id.jian_img_btn) as ImageButton).isSelected = (num.toInt()-1 > 1)
                }
            }
        })

        val jiam = findViewById(R.id.jia_imgbtn) as ImageButton
        jiam.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Increments with no upper limit. For example, 1 becomes 2 and the minus button
                // becomes selected.
                var num = (findViewById(R.id.num_edit) as TypeFaceEditText).text.toString()
                if (num.isEmpty()) {
                    num = (findViewById(R.id.num_edit) as TypeFaceEditText).hint.toString()
                }
                (findViewById(R.id.num_edit) as TypeFaceEditText).setText((num.toInt()+1).toString())
                (findViewById(R.id.num_edit) as TypeFaceEditText).setSelection((num.toInt()+1).toString().length)
                (findViewById(R.id.jian_img_btn) as ImageButton).isSelected = (num.toInt()+1 > 1)
            }

        })

        // When no person was delivered, the price labels, confirm action, person card and total
        // watcher are never set up, and only the counter buttons work.
        info?.let {
            (findViewById(R.id.shichang_text) as TypeFaceTextView).text = "时长:1天"
            (findViewById(R.id.aibi_price_text) as TypeFaceTextView).text = StringUtil.formatPrice(it.likePrice) + "爱币/天"
            (findViewById(R.id.aibi_text) as TypeFaceTextView).text = StringUtil.formatPrice(it.likePrice) + "爱币"

            val queding = findViewById(R.id.confirm_text) as TypeFaceTextView
            queding.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Ignores rapid repeat taps so that only one payment dialog opens.
                    if (!mContext.isFastClick()) {

                        var num = (findViewById(R.id.num_edit) as TypeFaceEditText).text.toString()
                        if (num.isEmpty()) {
                            num = (findViewById(R.id.num_edit) as TypeFaceEditText).hint.toString()
                        }
                        // Hands over the day count, the payment type, the person's id, the event
                        // type, the total text currently shown and the remove flag.
                        var fragment = ZhifuAibiFragment.newInstance(num, zhifuType, it.id, eventType, (findViewById(R.id.aibi_text) as TypeFaceTextView).text.toString(), isNeedRemove=isNeedRemove)
                        fragment.show(supportFragmentManager, ZhifuAibiFragment::class.java.getName())

                    }
                }

            })

            // Wraps the person in a DataInfoBean because LayoutPerson.setData takes that type.
            val infoBean = DataInfoBean()
            infoBean.userInfo = it
            (findViewById(R.id.layout_person) as LayoutPerson).setData(infoBean, mContext, "", this.resources.getInteger(R.integer.type_person_chat))

            (findViewById(R.id.layout_person) as LayoutPerson).findViewById<ImageView>(R.id.xiayibu_tip_text).visibility = View.GONE
            (findViewById(R.id.num_edit) as TypeFaceEditText).addTextChangedListener(object : TextWatcher {
                // Recomputes the total on every edit, including the edits made by the plus and
                // minus buttons. For example, with a likePrice that formats as 5 and 3 days, the
                // duration shows 3 days and the total shows 15 formatted as a price.
                override fun afterTextChanged(s: Editable?) {
                    var num = (findViewById(R.id.num_edit) as TypeFaceEditText).text.toString()
                    if (num.isEmpty()) {
                        num = (findViewById(R.id.num_edit) as TypeFaceEditText).hint.toString()
                    }
                    (findViewById(R.id.shichang_text) as TypeFaceTextView).text = "时长:" + num + "天"
                    (findViewById(R.id.aibi_text) as TypeFaceTextView).text = StringUtil.formatPrice(num!!.toInt() * StringUtil.formatPrice(it.likePrice).toDouble()) + "爱币"
                    (findViewById(R.id.jian_img_btn) as ImageButton).isSelected = (num.toInt() > 1)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        }

        initData()
    }



    /**
     * The body is empty, so calling it from initView has no effect.
     */
    private fun initData() {
    }

    companion object {
        /**
         * The person is posted before the activity starts, so the sticky subscriber already has it
         * when initView runs. With a null person nothing is posted, and the screen shows no price
         * or confirm action.
         */
        fun newInstance(mContext: Context, eventType:String, info: PersonInfoBean?, isNeedRemove: Boolean, zhifuType:Int) {
            info?.let {
                var event = PersonInfoEvent()
                event.info = info
                EventBus.getDefault().postSticky(event)
            }
            mContext.startActivity(Intent(mContext, ChatBuyActivity::class.java).putExtra("zhifuType", zhifuType).putExtra("eventType", eventType).putExtra("isNeedRemove", isNeedRemove))
        }
    }
}
