/*
 * Runs when the animation started after the input text changes stops: it hides fasong_sixin and
 * restores add_img to full opacity.
 */
package cn.beldarix.loveapp.module.chat

import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import com.github.florent37.viewanimator.AnimationListener

/**
 * 聊天主页输入框文本改变后动画结束的监听类
 */
class ChatActivityInitViewAfterTextChangedClosure12x1(val watcher: ChatActivityInitViewClosure12) : AnimationListener.Stop {
    override fun onStop() {
        watcher.activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.GONE
        watcher.activity.findViewById<ImageButton>(R.id.add_img).alpha = 1f
    }

}
