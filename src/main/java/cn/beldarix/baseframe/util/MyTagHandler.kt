package cn.beldarix.baseframe.util

import android.content.Context
import android.text.Editable
import android.text.Html
import android.widget.TextView
import org.xml.sax.XMLReader

// Html tags Html.fromHtml leaves out: a table row or <hr> ends a line, a cell is followed by a space.
@Suppress("UNUSED_PARAMETER")
class MyTagHandler(context: Context, textView: TextView) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        when (tag.toLowerCase()) {
            "tr", "hr" -> if (!opening) output.append('\n')
            "td", "th" -> if (!opening) output.append(' ')
        }
    }
}
