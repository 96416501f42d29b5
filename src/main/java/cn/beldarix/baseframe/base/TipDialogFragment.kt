/*
 * Shows a confirm/cancel prompt. newInstance packs its text, cancelability, white theme and an
 * extra tip line into the fragment arguments, and onCreate unpacks them into fields. initView
 * applies those flags to the dialog and wires the two buttons, each of which dismisses and then
 * notifies mOnDismissListener. onStart sizes the window to fit the text. It lays the text out at
 * the dialog's content width, then adds the line heights, the tip and the button row. The fields
 * must be filled in onCreate before initView and onStart read them.
 */
package cn.beldarix.baseframe.base

import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

class TipDialogFragment : BaseDialogFragment() {
    private var content: String = ""
    private var isCancel = true
    private var isWhiteBg = false
    private var isShowTip = false

    companion object {
        val TIP_DIALOG_TAG = "tip_dialog_tag"
        /**
         * The content is stored under the "type" key, which onCreate reads back. With the defaults
         * the dialog is cancelable, keeps the layout's own colours and shows no tip line.
         */
        fun newInstance(content: String,isCancel:Boolean = true,isWhiteBg:Boolean = false,isShowTip:Boolean = false):TipDialogFragment{
            val fragment = TipDialogFragment()
            val args = Bundle()
            args.putString("type", content)
            args.putBoolean("isCancel",isCancel)
            args.putBoolean("isWhiteBg",isWhiteBg)
            args.putBoolean("isShowTip",isShowTip)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            content = it.getString("type")
            isCancel = it.getBoolean("isCancel")
            isWhiteBg = it.getBoolean("isWhiteBg")
            isShowTip = it.getBoolean("isShowTip")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_tip
    }

    private var isFirstVisible: Boolean = true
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

    private fun initData() {

    }

    override fun retry() {
        super.retry()
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key. So the back key is swallowed only when isCancel is
        // false; otherwise it falls through and cancels the dialog as usual.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode==KeyEvent.KEYCODE_BACK&&!isCancel
        }
        if (isWhiteBg) {
            mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundResource(R.drawable.corner_white_small)
            mView.findViewById<TypeFaceTextView>(R.id.content_text).setTextColor(mView.resources.getColor(R.color.black))
            mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setTextColor(mView.resources.getColor(R.color.black))
            mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setTextColor(mView.resources.getColor(R.color.black))
        }
        mView.findViewById<TypeFaceTextView>(R.id.content_text).text = content
        // Taps for which FastClickUtil.isFastClick returns true are ignored. Otherwise the dialog
        // is dismissed before the listener is told.
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                mOnDismissListener?.onConfirmClick()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                // The cancel button reports to onDismissClick with code 0.
                mOnDismissListener?.onDismissClick(0)
            }
        }
        if(isShowTip){
            // The tip is only ever turned visible here, never hidden. onStart adds its height only
            // when it is visible.
            mView.findViewById<TypeFaceTextView>(R.id.tip_text).visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // The wrap width is the screen width minus 48dp on each side and minus the root padding.
        // For example, a 1080px screen with dp_48 at 144px and padding of 40+40 gives
        // 1080-288-80=712px.
        val layout = StaticLayout(content, mView.findViewById<TypeFaceTextView>(R.id.content_text).paint, App.getDisplayW() - resources.getDimension(R.dimen.dp_48).toInt().times(2) - mView.findViewById<LinearLayout>(R.id.root_layout).paddingLeft - mView.findViewById<LinearLayout>(R.id.root_layout).paddingRight,
                Layout.Alignment.ALIGN_NORMAL, mView.findViewById<TypeFaceTextView>(R.id.content_text).lineSpacingMultiplier, mView.findViewById<TypeFaceTextView>(R.id.content_text).lineSpacingExtra, false)
        // measure(0, 0) passes UNSPECIFIED specs, so the children take their natural single-line
        // sizes. content_text.measuredHeight then stands for one line plus its vertical padding.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        val lineCount = layout.lineCount
        val tipHeight = if (mView.findViewById<TypeFaceTextView>(R.id.tip_text).visibility == View.VISIBLE){
            mView.findViewById<TypeFaceTextView>(R.id.tip_text).measuredHeight
        }else{
            0
        }
        // Each line after the first adds one bare line height (measured height minus vertical
        // padding) plus lineSpacingExtra. With 3 lines, a measured height of 60, padding of 10+10
        // and an extra of 4, this gives 2×(40+4)=88.
        val itemHeight = lineCount.minus(1).times(mView.findViewById<TypeFaceTextView>(R.id.content_text).measuredHeight - mView.findViewById<TypeFaceTextView>(R.id.content_text).paddingTop - mView.findViewById<TypeFaceTextView>(R.id.content_text).paddingBottom + mView.findViewById<TypeFaceTextView>(R.id.content_text).lineSpacingExtra.toInt())
        // The first line is counted with its padding through measuredHeight. With the numbers
        // above, textHeight is 60+88+tipHeight.
        val textHeight = mView.findViewById<TypeFaceTextView>(R.id.content_text).measuredHeight + itemHeight + tipHeight
        val buttonHeight = mView.findViewById<LinearLayout>(R.id.confirm_layout).measuredHeight
        // The window height is the text plus the button row. The width equals the StaticLayout
        // wrap width plus the root padding, and the window is centred with the platform dialog
        // animation.
        setDialogHeight(textHeight + buttonHeight, Gravity.CENTER, App.getDisplayW() - resources.getDimension(R.dimen.dp_48).toInt().times(2), android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot())
            initData()

    }
}
