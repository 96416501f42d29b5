/*
 * Shows a dialog for buying chat time for a person with coins: the user picks a day count, sees
 * the per-day price and the total, and confirming hands both to ZhifuAibiFragment. Build it
 * through newInstance, which posts the person as a sticky PersonInfoEvent and stores the flags in
 * the arguments that onCreate reads back. The person reaches info through eventInfo, and initView
 * wires the price labels, confirm action and count watcher only if info was set by then. onDestroy
 * clears the sticky event unless the activity is only being recreated.
 */
package cn.beldarix.loveapp.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.LayoutPerson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatBuyDialogFragment : BaseDialogFragment() {

    /**
     * Only passed on to ZhifuAibiFragment at confirm, like zhifuType below; neither is read
     * anywhere else in this class.
     */
    internal var isNeedRemove: Boolean = false
    internal var zhifuType: Int = 0
    /**
     * Set only by eventInfo; if it is still null when initView runs, the person card, prices,
     * confirm listener and count watcher are all skipped.
     */
    private var info: PersonInfoBean? = null

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    /**
     * Stays true when there are no arguments; when false, outside touches and the back key cannot
     * close the dialog, and the close button also finishes the host activity.
     */
    internal var isCancel: Boolean = true
    internal var eventType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match the ones newInstance writes, or the flags fall back to their Bundle
        // defaults.
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            isNeedRemove = bundle.getBoolean("isNeedRemove")
            eventType = bundle.getString("eventType")
            zhifuType = bundle.getInt("zhifuType")
        }
    }

    private var isFirstVisible = true  //是否首次可见

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_chat_buy
    }

    /**
     * Only clears isFirstVisible, the first time the view is initialized and visible; nothing else
     * in this class reads that flag.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            /**
             * 初始化设置为第一次不可见
             */
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The sticky event stays in EventBus until it is removed, so it is dropped here; during a
        // configuration change it is kept so the recreated fragment receives the same person
        // again.
        if (activity?.isChangingConfigurations != true) {
            EventBus.getDefault().removeStickyEvent(PersonInfoEvent::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    /**
     * 事件处理方法
     * 事件处理方法名随便取，但是需要添加注解，
     * @Subscribe，并且指定线程模型（默认为POSTING）
     */

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PersonInfoEvent) {
        // Being sticky, this also receives a person that was posted before the subscription
        // existed, which newInstance relies on.
        info = event.info
    }

    /**
     * Carries the person through EventBus instead of the arguments Bundle.
     */
    class PersonInfoEvent {
        var info: PersonInfoBean? = null
    }

    companion object {
        fun newInstance(
            eventType: String,
            info: PersonInfoBean?,
            isNeedRemove: Boolean,
            zhifuType: Int,
            isCancel: Boolean = true
        ): ChatBuyDialogFragment {
            // Posted before the fragment exists; a null person posts nothing, so no new
            // PersonInfoEvent reaches this dialog.
            if (info != null) {
                val event = PersonInfoEvent()
                event.info = info
                EventBus.getDefault().postSticky(event)
            }
            val fragment = ChatBuyDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("eventType", eventType)
            bundle.putBoolean("isNeedRemove", isNeedRemove)
            bundle.putInt("zhifuType", zhifuType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, both its down and up events, so a non-cancelable
        // dialog stays open; any other key is left to the default handling.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            //如果按下的是返回键，且按下事件被处理
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                //保留当前对话框
                true
            } else {
                // 返回键不做处理
                false
            }
        })

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (mContext.isFastClick()) {
                return@setOnClickListener
            } else {
                // Both branches dismiss; only the non-cancelable case also closes the activity
                // behind it, so the user cannot stay on that screen without buying.
                if (isCancel) {
                    dismiss()
                } else {
                    dismiss()
                    mContext.finish()
                }
            }
        }

        AppUtil.setNumberEdittext(mView.findViewById(R.id.num_edit))

        mView.findViewById<ImageButton>(R.id.jian_img_btn).setOnClickListener {
            // An empty field falls back to the hint. Example: text "2" becomes "1", the cursor
            // moves to the end, and the minus button is unselected; at "1" nothing changes.
            var numStr = mView.findViewById<TypeFaceEditText>(R.id.num_edit).text.toString()
            if (numStr.isEmpty()) {
                numStr=mView.findViewById<TypeFaceEditText>(R.id.num_edit).hint.toString()
            }
            var num = Integer.parseInt(numStr)
            if (num > 1) {
                num--
                mView.findViewById<TypeFaceEditText>(R.id.num_edit).setText(num.toString())
                mView.findViewById<TypeFaceEditText>(R.id.num_edit).setSelection(num.toString().length)
                mView.findViewById<ImageButton>(R.id.jian_img_btn).setSelected(num > 1)
            }
        }
        mView.findViewById<ImageButton>(R.id.jia_imgbtn).setOnClickListener {
            // There is no upper limit. Example: an empty field with hint "1" becomes "2", and the
            // minus button becomes selected because 2 > 1.
            var numStr = mView.findViewById<TypeFaceEditText>(R.id.num_edit).text.toString()
            if (numStr.isEmpty()) {
                numStr=mView.findViewById<TypeFaceEditText>(R.id.num_edit).hint.toString()
            }
            var num = Integer.parseInt(numStr)
            num++
            mView.findViewById<TypeFaceEditText>(R.id.num_edit).setText(num.toString())
            mView.findViewById<TypeFaceEditText>(R.id.num_edit).setSelection(num.toString().length)
            mView.findViewById<ImageButton>(R.id.jian_img_btn).setSelected(num > 1)
        }

        // The first labels assume one day, so the total equals the per-day price until the count
        // changes.
        info?.let { info ->
            mView.findViewById<TypeFaceTextView>(R.id.shichang_text).text = "时长:1天"
            mView.findViewById<TypeFaceTextView>(R.id.aibi_price_text).text = StringUtil.formatPrice(info.getLikePrice()) + "爱币/天"
            mView.findViewById<TypeFaceTextView>(R.id.aibi_text).text = StringUtil.formatPrice(info.getLikePrice()) + "爱币"

            // Uses the same empty-to-hint fallback for the count, and takes the total from
            // aibi_text, so the payment dialog gets the amount the user last saw.
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                if (mContext.isFastClick()) {
                    return@setOnClickListener
                } else {
                    var numStr = mView.findViewById<TypeFaceEditText>(R.id.num_edit).text.toString()
                    if (numStr.isEmpty()) {
                        numStr=mView.findViewById<TypeFaceEditText>(R.id.num_edit).hint.toString()
                    }
                    isClearAlpha = false
                    dismiss()
                    // eventType, isNeedRemove and isCancel are forwarded unchanged, so the payment
                    // dialog keeps this dialog's behavior.
                    val zhifuDialogFragment = ZhifuAibiFragment.newInstance(
                        numStr,
                        zhifuType,
                        info.getId(),
                        eventType,
                        mView.findViewById<TypeFaceTextView>(R.id.aibi_text).text.toString(), isNeedRemove, isCancel
                    )
                    // Shown through the host activity's fragment manager because this fragment has
                    // just been dismissed.
                    zhifuDialogFragment.show(mContext.supportFragmentManager, ZhifuAibiFragment::class.java.name)
                }
            }

            // LayoutPerson takes a DataInfoBean, so the person is wrapped before the card is
            // filled.
            var bean = DataInfoBean()
            bean.setUserInfo(info)
            mView.findViewById<LayoutPerson>(R.id.layout_person).setData(bean, mContext, "", mView.resources.getInteger(R.integer.type_person_chat))
            mView.findViewById<LayoutPerson>(R.id.layout_person).findViewById<ImageView>(R.id.xiayibu_tip_text).visibility = View.GONE

            // Registered after the initial labels are set, so it fires only on later edits,
            // including the setText calls from the minus and plus buttons.
            mView.findViewById<TypeFaceEditText>(R.id.num_edit).addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    var numStr = mView.findViewById<TypeFaceEditText>(R.id.num_edit).text.toString()
                    if (numStr.isEmpty()) {
                        numStr=mView.findViewById<TypeFaceEditText>(R.id.num_edit).hint.toString()
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.shichang_text).text = "时长:" + numStr + "天"
                    // The formatted per-day price is parsed back to a Double and multiplied by the
                    // day count. Example: if it parses to 5.0 and the count is 3, formatPrice
                    // receives 15.0.
                    mView.findViewById<TypeFaceTextView>(R.id.aibi_text).text = StringUtil.formatPrice(numStr.toInt() * (StringUtil.formatPrice(info.getLikePrice()).toDouble())) + "爱币"
                    // Keeps the minus button's selected state in step with typed counts as well as
                    // button presses.
                    mView.findViewById<ImageButton>(R.id.jian_img_btn).setSelected(numStr.toInt() > 1)

                }
            })
        }


    }


    private fun initData() {


    }


    override fun onStart() {
        super.onStart()
        // Measuring with zero, unspecified specs gives the root's natural height, which is applied
        // through setDialogHeight each time the dialog starts.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, 17, FrameLayout.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)

    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()


    }


}
