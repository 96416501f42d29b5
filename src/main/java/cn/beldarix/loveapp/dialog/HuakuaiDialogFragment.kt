/*
 * Drives a HuakuaiView from two SeekBars. Each progress change sets the view's move distance, and
 * releasing either bar calls testPuzzle. The view's listener reports the result: on failure both
 * bars return to 0 and the view is shaded and reset; on success mOnDismissListener.onConfirmClick
 * runs and the dialog closes. The isCancel argument controls outside touches and the back key. A
 * close button also dismisses, guarded against fast clicks.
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
import android.widget.LinearLayout
import android.widget.SeekBar

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.HuakuaiView

class HuakuaiDialogFragment : BaseDialogFragment() {

    /**
     * Read from arguments in onCreate; false blocks both outside-touch cancel and the back key.
     */
    private var isCancel = true

    companion object {
        /**
         * Defaults to a cancellable dialog; the flag is stored in arguments so it survives
         * fragment recreation.
         */
        fun newInstance(isCancel: Boolean = true): HuakuaiDialogFragment {

            val dialog = HuakuaiDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_huakuai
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

        dialog!!.setCanceledOnTouchOutside(isCancel)
        // True is returned only for the back key while isCancel is false, which swallows it; other
        // keys keep their normal handling.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        })

        mView.findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Distance is progress times the value getAverageDistance returns for this bar's
                // max, e.g. progress 40 with a returned 2.5 gives 100.
                mView.findViewById<HuakuaiView>(R.id.huakuaiView).setUnitMoveDistance(progress * mView.findViewById<HuakuaiView>(R.id.huakuaiView).getAverageDistance(mView.findViewById<SeekBar>(R.id.seek_bar).max))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Checking only on release means the view judges the final position once per drag,
                // not on every progress step.
                mView.findViewById<HuakuaiView>(R.id.huakuaiView).testPuzzle()
            }
        })

        // Feeds the same view with its own max, so whichever bar moved last sets the distance.
        mView.findViewById<SeekBar>(R.id.seek_bar_temp).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mView.findViewById<HuakuaiView>(R.id.huakuaiView).setUnitMoveDistance(progress * mView.findViewById<HuakuaiView>(R.id.huakuaiView).getAverageDistance(mView.findViewById<SeekBar>(R.id.seek_bar_temp).max))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mView.findViewById<HuakuaiView>(R.id.huakuaiView).testPuzzle()
            }
        })

        //拼图结果监听
        mView.findViewById<HuakuaiView>(R.id.huakuaiView).setPuzzleListener(object : HuakuaiView.onPuzzleListener {
            override fun onFail() {
                // setProgress triggers onProgressChanged when the value changes, so each bar's
                // listener pushes a distance of 0 back to the view before the reset.
                mView.findViewById<SeekBar>(R.id.seek_bar).setProgress(0)
                mView.findViewById<SeekBar>(R.id.seek_bar_temp).setProgress(0)
                mView.findViewById<HuakuaiView>(R.id.huakuaiView).setIsDrawShade(true)
                mView.findViewById<HuakuaiView>(R.id.huakuaiView).reSet()
            }

            override fun onSuccess() {
                // Confirm is reported before dismiss, so the listener runs while the fragment is
                // still showing.
                mOnDismissListener?.onConfirmClick()
                dismiss()

            }

        })
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {

            // Uses the shared FastClickUtil guard, so a burst of taps on the close button is
            // ignored.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }




    }

    override fun onStart() {
        super.onStart()
        // Same sizing as the other dialogs: an UNSPECIFIED measure gives the content height, and
        // the dialog is then centred at that height.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) return
    }

    override fun retry() {
        super.retry()
    }
}
