/*
 * The mention text is the prefix ("@" when null) plus the name (the id when null) and a space. It
 * goes in at the cursor, and the cursor moves past it.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

// The chat input; addAtSpan puts a coloured @-mention at the cursor.
class MsgEditText(context: Context, attrs: AttributeSet? = null) : TypeFaceEditText(context, attrs) {

    fun addAtSpan(prefix: String?, name: String?, id: String) {
        val mention = SpannableString("${prefix ?: "@"}${name ?: id} ")
        // The colour stops one character early, so the trailing space stays plain.
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the span uncoloured.
        mention.setSpan(ForegroundColorSpan(Color.parseColor("#3F7FD5")), 0, mention.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // selectionStart is -1 when there is no cursor, so the mention then goes at the start.
        val at = Math.max(selectionStart, 0)
        text.insert(at, mention)
        setSelection(at + mention.length)
    }
}
