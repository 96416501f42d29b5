/*
 * Decrement button for the gift quantity, which keeps the count at 1 or more.
 */
package cn.beldarix.loveapp.module.gift

import android.view.View

import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R

class GiftDialogFragmentInitViewInlinedWithLambda6 : View.OnClickListener {

    private var view: View

    private var fragment: GiftDialogFragment

    constructor(view: View, fragment: GiftDialogFragment) : super() {
        this.view = view
        this.fragment = fragment
    }

    override fun onClick(it: View?) {
        val numText = view.findViewById<TypeFaceTextView>(R.id.num_text)
        var num = numText.text.toString().toInt()
        // At 1 the text stays unchanged, but calcPrice still runs with 1, so the total is
        // refreshed anyway.
        if (num > 1) {
            numText.text = "${--num}"
        }
        fragment.calcPrice(num)
    }
}
