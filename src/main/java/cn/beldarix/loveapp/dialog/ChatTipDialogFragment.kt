/*
 * Shows a centred chat tip dialog whose text and image depend on where it was opened from. Its
 * confirm button hands objectId to mOnDismissListener, and it also has a close button. newInstance
 * packs objectId, entryType and isCancel into the arguments, and onCreate restores them. initView
 * wires the buttons and the back-key and outside-touch rules, then picks content by entryType.
 * onStart sizes the window from the root layout's measured height.
 */
package cn.beldarix.loveapp.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

//聊天到期提示
class ChatTipDialogFragment : BaseDialogFragment() {
    private var isFirstVisible = true
    /**
     * Stays 0 without arguments; it is passed unchanged to onConfirmClick.
     */
    private var objectId: Int = 0
    /**
     * Only ENTRY_TYPE_MAIN and ENTRY_TYPE_COLLECT are tested in initView; any other value,
     * ENTRY_TYPE_CHAT_TIME_OUT included, selects the expiry content.
     */
    private var entryType: Int = ENTRY_TYPE_MAIN
    private var isCancel = true

    companion object {
        //主页
        const val ENTRY_TYPE_MAIN = 0

        //收藏
        const val ENTRY_TYPE_COLLECT = 1

        //聊天超时
        const val ENTRY_TYPE_CHAT_TIME_OUT = 2

        /**
         * The defaults give a cancelable dialog with main-page content, so only objectId must be
         * supplied.
         */
        fun newInstance(objectId: Int, entryType: Int = ENTRY_TYPE_MAIN,
                        isCancel: Boolean = true): ChatTipDialogFragment {
            val fragment = ChatTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putInt("entryType", entryType)
            args.putInt("objectId", objectId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        val emptyLayout = mView.findViewById<FrameLayout>(R.id.root_layout)
        return emptyLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // Missing keys read as false and 0, so a Bundle without isCancel makes the dialog
            // non-cancelable.
            isCancel = arguments.getBoolean("isCancel")
            objectId = arguments.getInt("objectId")
            entryType = arguments.getInt("entryType")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_chat;
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return;
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Consuming the back key keeps a non-cancelable dialog open; other keys are left to
        // default handling.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (!mContext.isFastClick()) {
                // A cancelable dialog just closes; otherwise closing also finishes mContext, so
                // the user leaves that screen rather than returning to it.
                if (isCancel) {
                    dismiss()
                } else {
                    dismiss()
                    mContext.finish()
                }
            }
        }
        val ok = mView.findViewById<TypeFaceTextView>(R.id.confirm_text)
        ok.setOnClickListener {
            if (!mContext.isFastClick()) {
                // The first argument is always an empty string here, and objectId is the value
                // passed through; the listener runs before dismiss.
                mOnDismissListener?.let { it1 -> it1?.onConfirmClick("", objectId) }
                dismiss()
            }
        }
        // Same sizing as the timeout tip: e.g. a 720px display at 2x density gives w = 720 - 96 =
        // 624 and h = 624 / 1.4 = 445.7, truncated to 445.
        val w = App.getDisplayW() - StringUtil.dp2px(24f) * 2
        val h = (w / 1.4f).toInt()
        val tipImgLayout = mView.findViewById<FrameLayout>(R.id.tip_img_layout)
        tipImgLayout.viewSetLayoutParamsWh(w, h)
        // The main and collect entries share the content and confirm text and differ only in the
        // image.
        if (entryType == ENTRY_TYPE_MAIN) {
            mView.findViewById<TypeFaceTextView>(R.id.content_text).text = "秒处 马上脱单"
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "虚恋"
            mView.findViewById<ImageView>(R.id.tip_img).setBackgroundResource(R.drawable.tcbj_1)
        } else if (entryType == ENTRY_TYPE_COLLECT) {
            mView.findViewById<TypeFaceTextView>(R.id.content_text).text = "秒处 马上脱单"
            mView.findViewById<ImageView>(R.id.tip_img).setBackgroundResource(R.drawable.tcbj_2)
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "虚恋"
        }else{
            // Reached for ENTRY_TYPE_CHAT_TIME_OUT and any unknown entryType, showing a two-line
            // expiry message.
            mView.findViewById<TypeFaceTextView>(R.id.content_text).text = "恋人到期\n坚持不懈的人才会收获爱情 不要放弃！"
            mView.findViewById<ImageView>(R.id.tip_img).setBackgroundResource(R.drawable.tcbj_4)
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "虚恋"
        }
    }

    override fun onStart() {
        super.onStart()
        // UNSPECIFIED measuring yields the root's wanted height, which then sets the window height
        // with centre gravity and the dialog animation.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER,
                WindowManager.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    override fun retry() {
        super.retry()
    }
}
