/*
 * Marks the fragment's card animation as running when the slide-in starts, so the undo click
 * handler ignores taps until it ends.
 */
package cn.beldarix.loveapp.module.fragment

import com.github.florent37.viewanimator.AnimationListener

class AnimStartListener(private val runnable: CardAnimRunnable) : AnimationListener.Start {

    override fun onStart() {
        runnable.outer.mainFragment.isAnimatorRunning = true
    }
}
