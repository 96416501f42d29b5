/*
 * Shows a centered tip dialog with a banner image and cancel and confirm buttons, each of which
 * notifies mOnDismissListener before closing. newInstance defaults isCancel to false, so unless
 * the caller asks otherwise, outside touches do not close the dialog and the back key is
 * swallowed. onStart measures the root FrameLayout and passes its height to setDialogHeight with
 * centered gravity and the platform dialog animation.
 */
package cn.beldarix.loveapp.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class ChatSimiTimeoutTipDialogFragment: BaseDialogFragment() {
    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    companion object {

        // The default is false here, so this tip cannot be dismissed by outside touch or the back
        // key unless the caller passes true.
        fun newInstance(isCancel: Boolean = false): ChatSimiTimeoutTipDialogFragment {
            return ChatSimiTimeoutTipDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isCancel", isCancel)
                }
            }
        }
    }

    /**
     * onCreate overwrites this from the arguments, so the true value holds only until onCreate
     * runs.
     */
    private var isCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            isCancel = getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_chat_simi_timeout
    }
    private var isFirstVisible = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {//第一次显示
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base call must run first, because initRootLayout and the returned mView rely on it.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    @SuppressLint("SetTextI18n")
    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        with(mView) {
            // Outside touches cancel only when isCancel is true; the key listener below returns
            // true for back when isCancel is false, consuming the key.
            dialog.setCanceledOnTouchOutside(isCancel)
            //back事件
            dialog.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }

            findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
                if (!mContext.isFastClick()) {
                    if (mOnDismissListener != null) {
                        // Cancel reports through onDismissClick and confirm through
                        // onConfirmClick; both close the dialog even when no listener is set.
                        mOnDismissListener?.onDismissClick()
                    }
                    dismiss()
                }
            }

            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                if (!mContext.isFastClick()) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onConfirmClick()
                        // Only the confirm path sets isClearAlpha to false.
                        isClearAlpha = false
                    }
                    dismiss()
                }
            }

            // 设置图片高度
            val imgW = App.displayW - StringUtil.dp2px(24f) * 2
            // The image spans the screen width minus 24dp on each side at a 1.4:1 ratio; with
            // displayW 1080 and dp2px(24f) returning 72, imgW is 936 and imgH is 668 (668.57
            // truncated).
            val imgH = (imgW/1.4f).toInt()

            viewSetLayoutParamsWh(findViewById<FrameLayout>(R.id.tip_img_layout), imgW, imgH)

            findViewById<ImageView>(R.id.image_banner).setBackgroundResource(R.drawable.similiaotian_2)

        }

    }

    override fun onStart() {
        super.onStart()
        // UNSPECIFIED measure specs give the FrameLayout's natural height, which is used as the
        // dialog height.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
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
