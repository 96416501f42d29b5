/*
 * A bottom comment-input dialog that reads its target ids, draft text and hint from its arguments
 * and fills the edit box with them in initView. Send checks that the text isn't empty, then passes
 * the ids and the text to mOnDismissListener.onConfirmClick and closes. The keyboard is opened
 * after layout in onResume. showKeyBoard follows height reports: the first positive height stores
 * the keyboard height, and a later non-positive one hands any draft to onDismiss and closes the
 * dialog. The draft is kept in contentComment, which onDestroy also fills from the edit box.
 */
package cn.beldarix.loveapp.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.setKeyBoardHeight
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class PinglunDialogFragment : BaseDialogFragment() {

    /**
     * Becomes true on the first positive height report; only after that does a non-positive report
     * close the dialog, so reports made before the keyboard opens don't close it.
     */
    private var isShowKeyboard: Boolean = false
    /**
     * Last non-positive height reported; its absolute value is added to the next positive height
     * before saving, e.g. -48 then 800 stores 848.
     */
    private var minHeight: Int = 0

    private var objectType: Int = 0
    private var objectId: Int = 0
    private var replyId: Int = 0

    /**
     * When false, outside touches don't cancel and the key listener returns true for back, which
     * consumes it.
     */
    private var isCancel: Boolean = true

    private var contentHint: String = ""
    private var isFirstVisible = true

override fun getEmptyLayout(): View {
    return mView.findViewById<LinearLayout>(R.id.root_layout)
}

override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val arguments = arguments
    if (arguments != null) {
        isCancel = arguments.getBoolean("isCancel")
        isClearAlpha = arguments.getBoolean("isClearAlpha")
        // Draft passed in by the caller; onDestroy and showKeyBoard later write the edit box back
        // into this field.
        contentComment = (arguments).getString("content")
        contentHint = (arguments).getString("contentHint")
        objectType = (arguments).getInt("objectType")
        objectId = (arguments).getInt("objectId")
        replyId = (arguments).getInt("replyId")
    }
}

override fun getLayoutId(): Int {
    return R.layout.item_comment_bot
}

override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    if (isInitView() && isVisibleToUser && isFirstVisible) {
        isFirstVisible = false
    }
}


override fun onDestroy() {
    // The edit text is read before super so the current draft is stored in contentComment when the
    // fragment is destroyed.
    var comment_edit= mView.findViewById<TypeFaceEditText>(R.id.comment_edit)
    contentComment = comment_edit.text.toString()
    super.onDestroy()
}


override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    initRootLayout()
    initData()
    return mView
}


override fun initView(mView: View) {
    setHeightEmojiInit()
    dialog.setCanceledOnTouchOutside(isCancel)
    dialog.setOnKeyListener { _, keyCode: Int, _ ->
        keyCode == KeyEvent.KEYCODE_BACK && !isCancel
    }

    // Restores the draft and puts the cursor after its last character.
    if (contentComment.isNotEmpty()) {
        mView.findViewById<TypeFaceEditText>(R.id.comment_edit).setText(contentComment)
        mView.findViewById<TypeFaceEditText>(R.id.comment_edit).setSelection(contentComment.length)
    }

    mView.findViewById<TypeFaceEditText>(R.id.comment_edit).hint = contentHint

    mView.findViewById<TypeFaceTextView>(R.id.send_comment).setOnClickListener {
        val string = mView.findViewById<TypeFaceEditText>(R.id.comment_edit).text.toString()
        // Only null or zero-length text is blocked here; text made only of spaces passes and is
        // sent.
        if (TextUtils.isEmpty(string)) {
            mContext.showToast("评论内容不能为空")
        } else {
            requestSendCommentReply(string)
        }
    }
}

override fun onStart() {
    super.onStart()
    // measure(0, 0) uses UNSPECIFIED specs, so measuredHeight is the layout's natural height, and
    // the dialog is sized to it.
    mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
    setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
}


private fun initData() {

}


override fun onResume() {
    super.onResume()
    if (isInitRoot()) {
        // post waits until the view has been laid out before the keyboard is requested for the
        // edit box.
        mView.findViewById<LinearLayout>(R.id.comment_layout_real).post {
            mContext.showSoft(mView.findViewById(R.id.comment_edit))
        }
    }
}

override fun retry() {
    super.retry()
}


override fun showKeyBoard(height: Int) {
    if (isInitRoot()) {
        LogUtil.show("===height========$height", "height")
        // A report of zero or less is kept as the offset for the next stored keyboard height.
        if (height <= 0) {
            minHeight = height
        }
        if (height > 0) {
            isShowKeyboard = true
            // 记录键盘的高度
            mContext.sharedPreferences().setKeyBoardHeight(Math.abs(minHeight) + height)
            setHeightEmoji()
            mView.findViewById<ImageButton>(R.id.emoji_img).isSelected = false
        } else {
            if (isShowKeyboard) {
                // The dialog closes whether or not there is a listener, but onDismiss receives
                // only non-empty drafts.
                if (mOnDismissListener != null) {
                    contentComment =
                        mView.findViewById<TypeFaceEditText>(R.id.comment_edit).text.toString()
                    if (contentComment.isNotEmpty()) {
                        mOnDismissListener?.onDismiss(contentComment)
                    }
                }
                dismiss()
            }
        }
    }

}

private fun setHeightEmoji() {
}

private fun setHeightEmojiInit() {
}

/**
 * notice:发送评论
 */
fun requestSendCommentReply(content : String) {
    // If not logged in, nothing happens: the text stays and the dialog stays open.
    if (mContext.isLogin()) {
        // Clearing first means onDestroy stores an empty draft, and a keyboard-hide report
        // arriving now reads empty text and skips onDismiss.
        mView.findViewById<TypeFaceEditText>(R.id.comment_edit).setText("")
        mContext.hideSoft(mView.findViewById(R.id.comment_edit))
        AppUtil.hideInput(mContext)

        if (mOnDismissListener != null) {
            mOnDismissListener?.onConfirmClick(objectType,objectId,replyId,content)
        }
        dismiss()
    }
}


companion object {

    fun newInstance(
        objectType: Int,
        objectId: Int,
        replyId: Int,
        content: String,
        contentHint: String ,
        isClearAlpha: Boolean = false,
        isCancel: Boolean = true
    ): PinglunDialogFragment {
        // Bundle keys must match those read in onCreate; isClearAlpha and isCancel default to
        // false and true.
        val fragment = PinglunDialogFragment()
        val bundle = Bundle()
        bundle.putInt("objectType", objectType)
        bundle.putInt("objectId", objectId)
        bundle.putInt("replyId", replyId)
        bundle.putString("contentHint", contentHint)
        bundle.putString("content", content)
        bundle.putBoolean("isClearAlpha", isClearAlpha)
        bundle.putBoolean("isCancel", isCancel)
        fragment.arguments = bundle
        return fragment
    }


}

}
