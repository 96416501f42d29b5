/*
 * newInstance packs the position and message-kind flags into arguments; onCreateView turns them
 * into equal-width text buttons on a translucent black strip, and onStart makes the window a
 * transparent, undimmed popup 200 dp wide. A button tap hands its action code to the listener and
 * then dismisses.
 */
package cn.beldarix.loveapp.module.chat

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.StringUtil

/**
 * 长按消息的操作条，以(x, y)为上边中点：文字可复制(1)、分享(6)，可撤回时撤回(2)，都可删除(3)，图片/视频可保存(4)；
 * 点选后以类型回调onDismissClick
 */
class MessageMoreDialogFragment : DialogFragment() {
    /**
     * The listener is not kept in arguments, so after recreation the field is null and taps only
     * dismiss.
     */
    private var mOnDismissListener: BaseDialogFragment.OnDismissListener? = null

    fun setMOnDismissListener(listener: BaseDialogFragment.OnDismissListener?) {
        mOnDismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Arguments are required; a fragment made without newInstance throws here.
        val args = arguments!!
        val isImageOrVod = args.getBoolean("isImage") || args.getBoolean("isVod")
        val items = ArrayList<Pair<Int, String>>()
        // Voice messages get no copy, save or share, so a recallable voice message shows only 撤回
        // and 删除.
        if (!isImageOrVod && !args.getBoolean("isVoice")) items.add(1 to "复制")
        if (args.getBoolean("isRecall")) items.add(2 to "撤回")
        items.add(3 to "删除")
        if (isImageOrVod) items.add(4 to "保存")
        if (!isImageOrVod && !args.getBoolean("isVoice")) items.add(6 to "分享")
        val layout = LinearLayout(inflater.context)
        layout.setBackgroundColor(Color.parseColor("#CC000000"))
        val padding = StringUtil.dp2px(10f)
        for ((type, text) in items) {
            val item = TextView(inflater.context)
            item.text = text
            item.setTextColor(Color.WHITE)
            item.gravity = Gravity.CENTER
            item.setPadding(0, padding, 0, padding)
            item.setOnClickListener {
                mOnDismissListener?.onDismissClick(type)
                dismiss()
            }
            // Equal weights split the width: four items get 50 dp each.
            layout.addView(item, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return layout
    }

    override fun onStart() {
        super.onStart()
        val width = StringUtil.dp2px(200f)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // With no dim, the screen behind stays as it is.
            it.setDimAmount(0f)
            // With TOP|START gravity, x and y are offsets from the top-left, so subtracting half
            // the width centres the strip on x: x 540 and width 600 px give 240.
            it.setGravity(Gravity.TOP or Gravity.START)
            val params = it.attributes
            params.width = width
            params.x = arguments!!.getInt("x") - width / 2
            params.y = arguments!!.getInt("y")
            it.attributes = params
        }
    }

    companion object {
        fun newInstance(x: Int, y: Int, isRecall: Boolean, isImage: Boolean, isVod: Boolean, isVoice: Boolean): MessageMoreDialogFragment {
            val fragment = MessageMoreDialogFragment()
            val bundle = Bundle()
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putBoolean("isRecall", isRecall)
            bundle.putBoolean("isImage", isImage)
            bundle.putBoolean("isVod", isVod)
            bundle.putBoolean("isVoice", isVoice)
            fragment.arguments = bundle
            return fragment
        }
    }
}
