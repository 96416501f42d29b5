/*
 * Shows a centered super-like payment dialog with two circular avatars, a close button and a
 * confirm button. newInstance packs the object id, both avatar URLs and the cancel flag into the
 * arguments, and onCreate reads them back. initView uses them to wire the key and click listeners
 * and to load the images. onStart then measures the root layout and sizes the window to that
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
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class SuperLikePayDialogFragment : BaseDialogFragment() {

    /**
     * Governs both touch-outside cancelling and whether the back key is swallowed.
     */
    private var isCancel = true
    private var hisHeadIcon = ""
    private var mineHeadIcon = ""
    private var isFirstVisible = true
    private var objectId: Int = 0

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")
            objectId = arguments!!.getInt("objectId")
            // The non-null assertions throw if either avatar string is absent, so any arguments
            // bundle must carry both keys, as newInstance does.
            hisHeadIcon = arguments!!.getString("hisHeadIcon")!!
            mineHeadIcon = arguments!!.getString("mineHeadIcon")!!
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_super_like_pay
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {

                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The super call's return value is ignored, and mView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")

        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener !isCancel

            } else {
                // Returning false for every other key leaves its default handling in place.
                return@OnKeyListener false
            }
        })

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!mContext.isFastClick()) {

                    dismiss()
                }
            }
        })

        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!mContext.isFastClick()) {
                    // The listener receives an empty string and the objectId passed to
                    // newInstance.
                    mOnDismissListener?.onConfirmClick("",objectId)
                    // Set before dismiss() so the flag already holds while the dialog is
                    // dismissed.
                    isClearAlpha = false
                    dismiss()
                }
            }
        })


        // The dialog width is the screen width minus 24dp on each side. For example, a 1080px
        // screen where 24dp is 72px gives 936px.
        val dialogW = App.displayW - StringUtil.dp2px(24f)*2
        // This keeps a 1.4:1 aspect ratio, so 936 / 1.4 = 668.57, which toInt() truncates to 668.
        val dialogH = dialogW/1.4f

        viewSetLayoutParamsWh(mView.findViewById(R.id.tip_img_layout),dialogW,dialogH.toInt())
        setCircleImageUrl(mView.findViewById(R.id.header_icon_him),hisHeadIcon)
        setCircleImageUrl(mView.findViewById(R.id.head_icon_mine),mineHeadIcon)
    }

    override fun onStart() {
        super.onStart()
        // A spec of 0 means MeasureSpec.UNSPECIFIED for both axes, so measuredHeight is the
        // content's natural height, taken before the window is sized.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        val height = mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight
        // The window uses the measured height and full width, centered with the standard dialog
        // animation.
        setDialogHeight(height,Gravity.CENTER,ViewGroup.LayoutParams.MATCH_PARENT,android.R.style.Animation_Dialog)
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
         * isCancel defaults to true, which lets the dialog close by outside touch or the back key.
         */
        fun newInstance(objectId:Int, hisHeadIcon:String, mineHeadIcon:String, isCancel: Boolean = true): SuperLikePayDialogFragment {
            val fragment = SuperLikePayDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel", isCancel)
            bundle.putString("hisHeadIcon", hisHeadIcon)
            bundle.putString("mineHeadIcon", mineHeadIcon)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
