/*
 * Shows a fixed super-exposure promotion dialog with a banner image, a price line and close and
 * confirm buttons, where only isCancel can be configured. newInstance stores that flag in the
 * arguments, onCreate restores it, initView wires the buttons and sizes the banner from the screen
 * width, and onStart measures the root to size the window. Close only dismisses, while confirm
 * calls mOnDismissListener.onConfirmClick, clears isClearAlpha and then dismisses.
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

/**
 * 超级曝光提示弹窗
 */
class BaoguangTipDialogFragment : BaseDialogFragment() {

    /**
     * Controls outside-touch dismissal and whether the back key is swallowed; the close button
     * dismisses regardless of this flag.
     */
    private var isCancel=true

    override fun getEmptyLayout(): View {
        var root_layout=getMView().findViewById<FrameLayout>(R.id.root_layout)
        return root_layout
    }
    companion object {

        /**
         * The flag is kept in the arguments so that onCreate restores it after the fragment is
         * recreated.
         */
        fun newInstance(isCancel:Boolean=true
                        ): BaoguangTipDialogFragment {
            val fragment = BaoguangTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel=it.getBoolean("isCancel")
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_baoguang
    }

    private var isFirstVisible = true
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isInitView() && isVisibleToUser && isFirstVisible) {


            isFirstVisible = false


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

        // Consumes back only while isCancel is false; otherwise the default back handling runs.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            //设置不能取消
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (!mContext.isFastClick()) {
                dismiss()
            }
        }
        // Unlike AppTipDialogFragment, the callback runs before dismiss here, and isClearAlpha is
        // set to false between the two calls.
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
                isClearAlpha = false
                dismiss()
            }
        }

        // The price text is the RMB tip prefix from StringUtil followed by the fixed "5/次" suffix.
        mView.findViewById<TypeFaceTextView>(R.id.content_tip_text2).text=StringUtil.getRMBTip()+"5/次"
        //设置图片加载的高，用来设置dialog的宽高
        var img_w=  (App.getDisplayW()) - StringUtil.dp2px(24f)*2
        // The banner keeps a 1.4:1 width-to-height ratio at full screen width minus a 24dp margin
        // on each side. For example, a 1080px screen with dp2px(24f)=72 gives 1080-144=936 wide,
        // and 936/1.4=668.57 is truncated to 668 high.
        var img_h= (img_w/1.4f).toInt()
        // Setting the size of the banner's container here fixes the content height that onStart
        // later measures for the window.
        viewSetLayoutParamsWh(mView.findViewById<FrameLayout>(R.id.tip_img_layout),img_w,img_h)
        mView.findViewById<ImageView>(R.id.image_banner).setBackgroundResource(R.drawable.chaojibaoguang)
    }

    override fun onStart() {
        super.onStart()
        //宽度填满屏幕，高度自适应
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight,Gravity.CENTER,ViewGroup.LayoutParams.MATCH_PARENT,
        android.R.style.Animation_Dialog)
    }

    private fun initData() {

    }


    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){

        }
    }


    override fun retry() {
        super.retry()

    }


}
