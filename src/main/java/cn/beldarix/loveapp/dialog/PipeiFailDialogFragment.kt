/*
 * A centered tip dialog that shows a message from its arguments above an image box sized to the
 * screen width. Close dismisses it, and confirm first calls mOnDismissListener.onConfirmClick and
 * then dismisses it. Both buttons ignore taps for which isFastClick returns true. In onStart the
 * dialog height is set from the layout's natural measured height, with centered gravity and the
 * platform dialog animation. isCancel controls whether outside touches and the back key can close
 * it.
 */
package cn.beldarix.loveapp.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class PipeiFailDialogFragment : BaseDialogFragment() {

    private var isCancel: Boolean = true
    private var content: String = ""

    private var isFirstVisible = true

   override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            isCancel = arguments.getBoolean("isCancel")
            // Text shown in content_text by initView.
            content = (arguments).getString("content")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_pipei_fail
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }


   override fun onDestroy() {
       super.onDestroy()
    }


   override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


   override fun initView(mView: View) {
       LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returns true for back only when not cancelable, which consumes the key so the dialog
        // stays.
        dialog.setOnKeyListener { _, keyCode: Int, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
             // Repeated quick taps are dropped, so dismiss isn't run twice.
             if (!mContext.isFastClick()) {
                 dismiss()

             }
         }

        mView.findViewById<TypeFaceTextView>(R.id.content_text).text = content
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                if (mOnDismissListener != null) {
                    // The listener is told before dismiss, so it is called while the dialog is
                    // still showing.
                    mOnDismissListener?.onConfirmClick()
                }
                dismiss()
            }
        }

        // Screen width less 24dp on each side, with height at width/1.4 truncated: if displayW is
        // 1080 and 24dp is 72px, width is 936 and height is 668.
        var width = App.displayW - StringUtil.dp2px(24f) * 2
        var height = (width /1.4f).toInt()
        mView.findViewById<FrameLayout>(R.id.tip_img_layout).viewSetLayoutParamsWh(width,height)
        mView.findViewById<ImageView>(R.id.tip_img).setBackgroundResource(R.drawable.tcbj_wyh)

    }

    override fun onStart() {
        super.onStart()
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        // The height comes from measuring with UNSPECIFIED specs, so the dialog fits the content.
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,Gravity.CENTER,-1,android.R.style.Animation_Dialog)
    }


    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
    }

    companion object {
        /**
         * The content string is stored under the key onCreate reads; isCancel defaults to true.
         */
        fun  newInstance(content: String , isCancel: Boolean = true): PipeiFailDialogFragment {
            val fragment = PipeiFailDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("content", content)
            fragment.arguments = bundle
            return fragment
        }
    }

}
