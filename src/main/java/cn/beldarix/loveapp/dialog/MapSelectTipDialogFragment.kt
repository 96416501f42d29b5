/*
 * Shows a choice dialog with two map buttons and a cancel button, and reports the chosen map to
 * mOnDismissListener as an Int code. newInstance puts isCancel into the arguments, onCreate reads
 * it back, and initView applies it to outside taps and the back key before wiring the buttons.
 * Each map button calls onDismissClick with TYPE_MAP_BAIDU or TYPE_MAP_GAODE and then dismisses.
 * The cancel button only dismisses, so a listener gets no code when the user cancels. onStart
 * sizes the dialog to the natural height of root_layout.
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

import org.greenrobot.eventbus.EventBus

class MapSelectTipDialogFragment : BaseDialogFragment() {
    /**
     * Stays true when the fragment has no arguments; newInstance always stores the value.
     */
    private var isCancel = true

    companion object {
         /**
          * Codes passed to onDismissClick: 1 when baidu_map_text is tapped and 2 when
          * gaode_map_text is tapped, so callers should compare against these constants.
          */
         const val TYPE_MAP_BAIDU =1
         const val TYPE_MAP_GAODE =2
        fun newInstance(isCancel: Boolean = true): MapSelectTipDialogFragment {
            val fragment = MapSelectTipDialogFragment()
            val args = Bundle()
            args.putBoolean("isCancel", isCancel)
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
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_map_select_tip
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
                    // dialog is not dismissed for them.
                    if (FastClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    dismiss()
                }

        mView.findViewById<TypeFaceTextView>(R.id.baidu_map_text)
                .setOnClickListener {
                    if (FastClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    // With no listener set, the tap only closes the dialog. Otherwise the code is
                    // delivered before dismiss(), while the dialog is still showing.
                    mOnDismissListener?.let {
                        mOnDismissListener?.onDismissClick(TYPE_MAP_BAIDU)
                    }
                    dismiss()

                }

        mView.findViewById<TypeFaceTextView>(R.id.gaode_map_text)
                .setOnClickListener {
                    if (FastClickUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    // Same flow as the other map button, but it sends TYPE_MAP_GAODE (2).
                    mOnDismissListener?.let {
                        mOnDismissListener?.onDismissClick(TYPE_MAP_GAODE)
                    }
                    dismiss()

                }
    }

    override fun onStart() {
        // Clears every sticky event on the default EventBus, not only ones meant for this dialog,
        // each time the dialog starts.
        EventBus.getDefault().removeAllStickyEvents()
        super.onStart()

        // measure(0, 0) uses UNSPECIFIED specs, so measuredHeight is the content height of
        // root_layout. That height is then given to setDialogHeight.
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
