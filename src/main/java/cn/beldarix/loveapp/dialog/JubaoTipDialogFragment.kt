/*
 * Shows a small tip dialog with a cancel button and a second button that opens JubaoActivity for
 * the objectId given to newInstance. newInstance stores objectId and isCancel in the fragment
 * arguments, and onCreate reads them back, so the values are kept when the framework re-creates
 * the fragment. initView then uses isCancel to decide whether outside taps and the back key may
 * close the dialog, and wires both buttons. onStart sizes the dialog to the natural height of
 * root_layout each time the dialog starts.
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
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.activity.JubaoActivity

import org.greenrobot.eventbus.EventBus

class JubaoTipDialogFragment : BaseDialogFragment() {
    /**
     * Read from the arguments in onCreate and passed unchanged to JubaoActivity; it stays 0 when
     * the fragment has no arguments.
     */
    private var objectId = 0
    /**
     * When false, neither outside taps nor the back key close the dialog, so only the two buttons
     * can dismiss it.
     */
    private var isCancel = true


    companion object {
        fun newInstance(objectId: Int, isCancel: Boolean = true): JubaoTipDialogFragment {
            val fragment = JubaoTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
            args.putInt("objectId", objectId)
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
            objectId = bundle.getInt("objectId")
            isCancel = bundle.getBoolean("isCancel")
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_jubao_tip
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
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text_share)
                .setOnClickListener {
                    // Taps that FastClickUtil.isFastClick reports as fast are ignored, so the
                    // handler does not run for them.
                    if (FastClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    dismiss()
                }

        mView.findViewById<TypeFaceTextView>(R.id.jubao_text)
                .setOnClickListener {
                    if (FastClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    // Starts JubaoActivity with the stored objectId first and closes the dialog
                    // afterwards.
                    JubaoActivity.newInstance(mContext,objectId)
                    dismiss()

                }
    }

    override fun onStart() {
        // Clears every sticky event on the default EventBus, not only ones meant for this dialog,
        // and does so on each start before the base onStart runs.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()

        // measure(0, 0) passes two UNSPECIFIED measure specs, so measuredHeight is the height
        // root_layout wants for its content rather than one limited by the window. That height is
        // then handed to setDialogHeight.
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
