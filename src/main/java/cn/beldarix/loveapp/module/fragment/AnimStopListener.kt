/*
 * When the card slide-in ends, clears the running flag, resets every transform the animation
 * changed on the card view, then stores the restored card at list position 0 and refreshes the
 * adapter.
 */
package cn.beldarix.loveapp.module.fragment

import android.view.View

import com.github.florent37.viewanimator.AnimationListener

class AnimStopListener(private val runnable: CardAnimRunnable, private val view: View) : AnimationListener.Stop {
    
    override fun onStop() {
        runnable.outer.mainFragment.isAnimatorRunning = false
        view.rotation = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationX = 0f
        runnable.outer.mainFragment.mList[0] = runnable.info
        runnable.outer.mainFragment.mAdapter.notifyDataSetChanged()
    }
}
