/*
 * Shows a setting dialog with one on/off toggle and a confirm button, and reports the final toggle
 * state to mOnDismissListener as 1 for on or 0 for off. newInstance stores the starting state
 * isOpenToggle and isCancel in the arguments, onCreate reads them back, and initView sets the
 * toggle from isOpenToggle, so the toggle starts at the caller's value. A tap anywhere on
 * toggle_btn_layout flips the toggle, and confirm reads its state at the moment it is tapped.
 * Closing by the back key or an outside tap, when isCancel allows it, sends no value.
 */
package cn.beldarix.loveapp.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.ToggleButton
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

import org.greenrobot.eventbus.EventBus

class PeiduiSettingTipDialogFragment : BaseDialogFragment() {

    /**
     * Only sets the starting state of the toggle; later flips change the ToggleButton, not this
     * field.
     */
    private var isOpenToggle =false
    private var isCancel = true
    companion object {
        fun newInstance(isOpenToggle:Boolean, isCancel: Boolean = true): PeiduiSettingTipDialogFragment {
            val fragment = PeiduiSettingTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putBoolean("isOpenToggle", isOpenToggle)
            fragment.arguments = args
            return fragment
        }
    }

    private var isFirstVisible = true
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            isCancel = bundle.getBoolean("isCancel")
            isOpenToggle = bundle.getBoolean("isOpenToggle")
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_peidui_tip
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key while the dialog is not cancelable
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text)
                .setOnClickListener {
                    // Taps that FastClickUtil.isFastClick reports as fast are ignored, so no value
                    // is sent for them.
                    if (FastClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    mOnDismissListener?.let {
                        // Example: opened with isOpenToggle = true, one tap on the row unchecks
                        // the toggle, so confirm sends 0, while two taps send 1.
                        mOnDismissListener?.onDismissClick(if(mView.findViewById<ToggleButton>(R.id.toggle_btn).isChecked())1 else 0)
                    }
                    dismiss()
                }
        mView.findViewById<ToggleButton>(R.id.toggle_btn)
                .isChecked = isOpenToggle
        // The whole row flips the toggle; this handler has no FastClickUtil check, so every tap
        // flips it.
        mView.findViewById<LinearLayout>(R.id.toggle_btn_layout)
                .setOnClickListener {
                    mView.findViewById<ToggleButton>(R.id.toggle_btn)
                            .isChecked =  !mView.findViewById<ToggleButton>(R.id.toggle_btn).isChecked()
                }
    }

    override fun onStart() {
        // Clears every sticky event on the default EventBus, not only this dialog's, before the
        // base onStart runs.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()

        // measure(0, 0) uses UNSPECIFIED specs, so measuredHeight is the natural content height of
        // root_layout, and that height sizes the dialog.
        mView.findViewById<LinearLayout>(R.id.root_layout)
                .measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }
    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }
}
