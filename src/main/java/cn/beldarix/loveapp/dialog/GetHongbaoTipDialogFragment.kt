/*
 * Shows a hongbao tip dialog whose confirm label and tap behaviour depend on the sender id,
 * amount, status and time passed to newInstance. The factory packs these values into the fragment
 * arguments, and onCreate copies them into fields before any view work happens. initView then
 * chooses the confirm text and an isClickable flag. The confirm tap either only dismisses or, when
 * clickable, reports through mOnDismissListener.onConfirmClick before dismissing. onStart sizes
 * the dialog to the root layout's measured height.
 */
package cn.beldarix.loveapp.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class GetHongbaoTipDialogFragment : BaseDialogFragment() {

    /**
     * Only the value 1 is tested; it always makes the confirm label non-clickable, whatever time
     * holds.
     */
    private var moneyStatus: Int = 0
    /**
     * Only its sign matters: above zero keeps an unclaimed hongbao open, while zero or negative
     * selects the last label branch.
     */
    private var time:Long=0
    /**
     * Governs both outside-touch cancelling and whether the back key is swallowed.
     */
    private var isCancel = true
    private var money: String = "0"
    private var fromId = "0"

    companion object {
        /**
         * Values travel in the arguments Bundle rather than constructor fields, so they are
         * restored when the system recreates the fragment.
         */
        fun newInstance(fromId: String, money: String, moneyStatus: Int,time: Long, isCancel: Boolean = true): GetHongbaoTipDialogFragment {


            val dialog = GetHongbaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("fromId", fromId)
            bundle.putString("money", money)
            bundle.putInt("moneyStatus", moneyStatus)
            bundle.putLong("time", time)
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
            money = arguments!!.getString("money")
            fromId = arguments!!.getString("fromId")
            moneyStatus = arguments!!.getInt("moneyStatus")
            time=arguments!!.getLong("time")

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_get_hongbao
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
        // Returning true consumes the key, so the back key cannot close the dialog only when
        // isCancel is false; every other key falls through.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        })

        mView.findViewById<TypeFaceTextView>(R.id.yue_tip_text).text =StringUtil.RMBTip
        mView.findViewById<TypeFaceTextView>(R.id.yue_text).text = money
        // Set once here and read later by the click listener closure, so the label branch decides
        // the tap behaviour.
        var isClickable = false

        // Example: moneyStatus 1 with fromId equal to the current user's id gives a non-clickable
        // label in the sender wording; any other fromId gives the receiver wording.
        if (moneyStatus == 1) {
            isClickable = false
            if (fromId==mContext.userID.toString()){
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "红包已被领取"
            }else{
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "红包已领取"
            }
        } else {
            // Example: moneyStatus 0, time 5 and a fromId different from the current user make the
            // label clickable; the sender instead gets a non-clickable waiting label.
            if (time>0) {
                if (fromId==mContext.userID.toString()){
                    isClickable = false
                    mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "红包待领取"
                }else {
                    isClickable = true
                    mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "存入余额"
                }
            } else {
                isClickable = false
                mView.findViewById<TypeFaceTextView>(R.id.confirm_text).text = "红包已过期"
            }

        }


        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!isClickable) {
                dismiss()
            } else {
                // Drops rapid repeat taps so onConfirmClick is not fired twice for one intended
                // tap.
                if (mContext.isFastClick) return@setOnClickListener
                mOnDismissListener?.onConfirmClick()
                dismiss()
            }
        }


    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes an UNSPECIFIED spec, so measuredHeight is the layout's natural
        // content height used for the dialog.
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
