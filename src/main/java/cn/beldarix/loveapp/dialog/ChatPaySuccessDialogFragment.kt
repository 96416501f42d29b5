/*
 * Shows a confirmation dialog after a chat gift payment. It displays text passed in through
 * newInstance over a background image. newInstance stores the content text and the cancel flag in
 * the arguments, onCreate reads them back, and initView fills the text and wires the close and
 * confirm buttons. onStart measures the content and shows the dialog centred at that height with
 * the standard dialog animation.
 */
package cn.beldarix.loveapp.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import kotlinx.android.synthetic.main.fragment_dialog_tip_chat_pay_suc.view.*

/**
 * 聊天礼金支付成功提示
 */
class ChatPaySuccessDialogFragment : BaseDialogFragment() {
    private var isCancel: Boolean = true
    private var isFirstVisible: Boolean = true
    // Read from the "content" argument in onCreate and shown in content_text by initView.
    private var content = ""
    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isCancel = bundle.getBoolean("isCancel")
            // Requires the "content" key to be present, which newInstance always puts.
            content = bundle.getString("content")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_chat_pay_suc
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Clears isFirstVisible the first time the fragment becomes visible after its view is
        // initialised.
        if (isInitView() && isVisibleToUser) {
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
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // True consumes the back key, so a non-cancellable dialog ignores back; a
                // cancellable one lets the default handling close it.
                !isCancel
            } else {
                false
            }
        })
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick) {
                    dismiss()
                }
            }

        })
        mView.findViewById<TypeFaceTextView>(R.id.content_text).text = content
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!mContext.isFastClick) {
                    // The confirm click notifies the listener when one is set, and the dialog is
                    // dismissed either way.
                    if (mOnDismissListener!=null){
                        mOnDismissListener?.onConfirmClick()
                    }
                    dismiss()
                }
            }

        })
        // The image area spans the screen width minus a 24dp margin on each side, with a
        // width-to-height ratio of 1.4. For example, at 1080 px wide and density 3, w = 1080 - 144
        // = 936 and h = 668.
        val w = App.getDisplayW() - StringUtil.dp2px(24f)*2
        val h = (w / 1.4f).toInt()
        viewSetLayoutParamsWh(mView.tip_img_layout, w,h)
        mView.tip_img.setBackgroundResource(R.drawable.tcbj_3)
    }

    override fun onStart() {
        super.onStart()
        // UNSPECIFIED measure specs (0) give the content's natural height, which is then used as
        // the centred dialog's height.
        mView.root_layout.measure(0, 0)
        val height  = mView.root_layout.measuredHeight
        setDialogHeight(height, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    companion object {
        fun newInstance(content: String,
                        isCancel: Boolean = true): ChatPaySuccessDialogFragment {
            val fragment = ChatPaySuccessDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("content",content)
            fragment.arguments = bundle
            return fragment
        }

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

}
