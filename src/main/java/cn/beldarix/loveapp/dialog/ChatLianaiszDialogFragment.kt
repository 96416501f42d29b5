/*
 * Shows a dialog with two intimacy figures, a total and a remaining amount, and a header image
 * sized from the screen width. newInstance stores both numbers and the cancel flag in arguments,
 * and onCreate reads them back. initView writes the numbers as text, sets up the close and confirm
 * actions, and sizes the image container. onStart then sizes the dialog to its measured content
 * height.
 */
package cn.beldarix.loveapp.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.loveapp.R
import kotlinx.android.synthetic.main.fragment_dialog_tip_chat_lianaisz.view.*

class ChatLianaiszDialogFragment : BaseDialogFragment() {

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }


    private var isCancel = true


    // getInt returns 0 for a missing key, so both figures show 0 if the arguments lack them.
    private var totalQinmidu = 0
    private var shengyuQinmidu = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            totalQinmidu = it.getInt("totalQinmidu")
            shengyuQinmidu = it.getInt("shengyuQinmidu")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_chat_lianaisz
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if (isFirstVisible) {
                    isFirstVisible = false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private var isFirstVisible = true //是否是第一次
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()//对应xml中的 root_layout
        initData()
        return mView
    }


    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // With isCancel false, the back key is consumed and the dialog stays open; other keys
        // return false and get default handling.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener !isCancel
            } else {
                return@OnKeyListener false
            }
        })



        mView.close_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                dismiss()
            }
        }

        mView.content_text.text = "$totalQinmidu"
        mView.content_text_shengyu.text = "$shengyuQinmidu"

        // Confirm calls the listener's no-argument onConfirmClick when a listener is set, then
        // always dismisses. The close image only dismisses.
        mView.confirm_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
                dismiss()
            }
        }

        // The width is the screen width minus 24dp on each side, and the height keeps a 1.4:1
        // ratio, truncated. For example, displayW 1080 with dp2px(24f) returning 72 gives a width
        // of 936 and a height of 936 / 1.4 = 668.57, which becomes 668.
        val param_width = App.displayW - StringUtil.dp2px(24f) * 2
        val param_height = (param_width / 1.4f).toInt()
        viewSetLayoutParamsWh(mView.tip_img_layout, param_width, param_height)
        mView.tip_img.setBackgroundResource(R.drawable.tcbj_5)
    }

    override fun onStart() {
        super.onStart()
        // Measuring with UNSPECIFIED specs gives the content's natural height, which becomes the
        // height of the centred, full-width dialog.
        mView.root_layout.measure(0, 0)
        setDialogHeight(mView.root_layout.measuredHeight, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)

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
         * isCancel defaults to true, so the dialog can be cancelled with an outside touch or the
         * back key unless the caller passes false.
         */
        fun newInstance(totalQinmidu: Int, shengyuQinmidu: Int, isCancel: Boolean = true): ChatLianaiszDialogFragment {
            val newFragment = ChatLianaiszDialogFragment()
            val arg = Bundle()
            arg.putBoolean("isCancel", isCancel)
            arg.putInt("totalQinmidu", totalQinmidu)
            arg.putInt("shengyuQinmidu", shengyuQinmidu)
            newFragment.arguments = arg
            return newFragment
        }
    }
}
