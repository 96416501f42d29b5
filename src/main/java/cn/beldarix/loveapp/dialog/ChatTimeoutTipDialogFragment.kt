/*
 * Shows a centred chat-timeout tip dialog with a banner image and cancel and confirm buttons,
 * reporting the choice to mOnDismissListener before closing. newInstance stores isCancel in the
 * arguments Bundle, and onCreate reads it back. initView then uses it to decide whether outside
 * taps and the back key may close the dialog. onStart sizes the window from the root layout's
 * measured height.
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
import android.widget.ImageView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

//聊天超时提示
class ChatTimeoutTipDialogFragment : BaseDialogFragment() {
    private var isFirstVisible = true
    /**
     * Stays true only when the fragment has no arguments; newInstance defaults to false, and
     * getBoolean also yields false for a missing key.
     */
    private var isCancel = true
    companion object {
        fun newInstance(isCancel:Boolean = false
        ): ChatTimeoutTipDialogFragment {
            val fragment =
                ChatTimeoutTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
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
            isCancel = arguments.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_chat_timeout
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return
        if (isVisibleToUser) {
            // Cleared on the first visible hint after the view is initialised; no other shown code
            // reads it.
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
        // Outside taps close the dialog only while isCancel is true.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so a non-cancelable dialog stays open; any other
        // key, and back when cancelable, goes to default handling.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                return@setOnKeyListener true
            }else{
                return@setOnKeyListener false
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            // Taps that isFastClick flags are ignored, so one dismissal does not notify the
            // listener twice.
            if (!mContext.isFastClick()){
                // The listener, when set, is notified before dismiss runs.
                mOnDismissListener?.let { it1->it1?.onDismissClick() }
                dismiss()
            }
        }
        val ok = mView.findViewById<TypeFaceTextView>(R.id.confirm_text)
        ok.setOnClickListener {
            if (!mContext.isFastClick()){
                mOnDismissListener?.let { it1->it1?.onConfirmClick()}
                dismiss()
            }
        }
        // The image area is the display width less 24dp on each side, at a 1.4:1 ratio; e.g.
        // 1080px at 3x density gives w = 1080 - 144 = 936 and h = 936 / 1.4 = 668.57, truncated to
        // 668.
        val w = App.getDisplayW() - StringUtil.dp2px(24f) * 2
        val h = (w/1.4f).toInt()
        val tipImgLayout = mView.findViewById<FrameLayout>(R.id.tip_img_layout)
        tipImgLayout.viewSetLayoutParamsWh(w,h)
        mView.findViewById<ImageView>(R.id.image_banner).setBackgroundResource(R.drawable.chat_time_out)
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED on both axes, so measuredHeight is the root's own
        // wanted height, not one limited by a parent.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        // That height goes to setDialogHeight with centre gravity, MATCH_PARENT and the platform
        // dialog animation.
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
