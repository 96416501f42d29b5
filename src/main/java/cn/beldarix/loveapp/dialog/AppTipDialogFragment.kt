/*
 * Shows a centered confirm/cancel prompt whose text, button labels, button colors and cancel
 * behavior come from options that newInstance packs into the fragment arguments. onCreate copies
 * those arguments into fields, initView applies them to the views and wires the buttons, and
 * onStart measures the inflated root to size the dialog window. Both buttons dismiss the dialog
 * before calling mOnDismissListener: confirm calls onConfirmClick and cancel calls
 * onDismissClick(0). With isCancel false, the back key and outside touches are disabled and the
 * cancel button is hidden, so confirm is the only button left.
 */
package cn.beldarix.loveapp.dialog

import android.os.Bundle
import android.support.annotation.ColorRes
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

/**
 * 提示弹窗，传入content和取消确定字样
 */
class AppTipDialogFragment : BaseDialogFragment() {
    /**
     * When true, the cancel button and its divider are hidden even if the dialog is cancellable.
     */
    private var isHideCancel=false
    /**
     * When true, initView sets paishe_text and its divider to VISIBLE; no other code here reacts
     * to this flag.
     */
    private var isPaishe=false
    private var content=""
    /**
     * Controls outside-touch dismissal, whether the back key is swallowed, and whether the cancel
     * button is shown.
     */
    private var isCancel=true
    private var confirmStr=""
    private var cancelString=""
    /**
     * Both colors hold resource ids, not color values, and are resolved with getColor in initView;
     * the defaults match those of newInstance.
     */
    private var confirmColor=R.color.main_color
    private var cancelColor=R.color.black
    override fun getEmptyLayout(): View {
        var root_layout=getMView().findViewById<FrameLayout>(R.id.root_layout)
        return root_layout
    }
    companion object {

        /**
         * Every option goes into the arguments Bundle rather than into fields, so onCreate can
         * read the values back when the system recreates the fragment.
         */
        fun newInstance(content:String,isShowAlpha:Boolean=true,isCancel:Boolean=true,
                        confirmStr:String="确定",
                        cancelString:String="取消",
                        @ColorRes confirmColor:Int=R.color.main_color,
                        @ColorRes cancelColor:Int=R.color.black,
                        isHideCancel:Boolean=false,
                        isPaishe:Boolean=false
                        ): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putString("confirmStr", confirmStr)
            bundle.putString("cancelString", cancelString)
            bundle.putInt("confirmColor", confirmColor)
            bundle.putInt("cancelColor", cancelColor)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isShowAlpha",isShowAlpha)
            bundle.putBoolean("isHideCancel",isHideCancel)
            bundle.putBoolean("isPaishe",isPaishe)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            confirmStr=it.getString("confirmStr")
            cancelString=it.getString("cancelString")
            confirmColor=it.getInt("confirmColor")
            cancelColor=it.getInt("cancelColor")
            content=it.getString("content")
            isCancel=it.getBoolean("isCancel")

            isPaishe=it.getBoolean("isPaishe")
            isHideCancel=it.getBoolean("isHideCancel")
            // The isShowAlpha argument is passed unchanged into the base class's isClearAlpha
            // flag.
            isClearAlpha = it.getBoolean("isShowAlpha")
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip_app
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

        // Returning true consumes the event, so when isCancel is false the back key is swallowed
        // and the dialog stays open; any other key, or back while cancellable, returns false and
        // gets default handling.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            //设置不能取消
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }
        // A non-cancellable dialog never shows cancel, leaving only confirm; isHideCancel instead
        // gives a cancellable dialog without that button, where back and outside touches still
        // close it.
        if(isHideCancel||!isCancel){
            mView.findViewById<TypeFaceTextView>(R.id.cancel_text).visibility=View.GONE
            mView.findViewById<View>(R.id.cancel_text_line).visibility=View.GONE
        }
        if(isPaishe){
            mView.findViewById<View>(R.id.paishe_text_line).visibility=View.VISIBLE
            mView.findViewById<TypeFaceTextView>(R.id.paishe_text).visibility=View.VISIBLE
        }

        mView.findViewById<TypeFaceTextView>(R.id.content_text).text=content
        //设置内容滚动
        mView.findViewById<TypeFaceTextView>(R.id.content_text).movementMethod=ScrollingMovementMethod.getInstance()
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text=confirmStr
        // confirmColor is a resource id, so it is resolved against the view's resources before it
        // is applied.
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setTextColor(mView.resources.getColor(confirmColor))
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Taps for which FastClickUtil.isFastClick() returns true are ignored.
            if (!FastClickUtil.isFastClick()) {
                // The dialog is dismissed before the listener runs, so the callback fires while
                // the dialog is already closing.
                dismiss()
                if (mOnDismissListener != null) {
                    mOnDismissListener?.onConfirmClick()
                }
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).text=cancelString
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setTextColor(mView.resources.getColor(cancelColor))
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()

                if (mOnDismissListener != null) {
                    // Cancel reports through onDismissClick with the argument 0, not through a
                    // separate cancel callback.
                    mOnDismissListener?.onDismissClick(0)
                }
            }
        }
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
