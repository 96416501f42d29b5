// Stand-in for ViewAnimator (florent37): chained property animations of views, played together over android.animation.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final List<Animator> mAnimators = new ArrayList<>();
    private View[] mViews;
    private long mDuration = 300;
    private Interpolator mInterpolator;
    private AnimationListener.Start mStart;
    private AnimationListener.Stop mStop;

    /**
     * In the library, animate() returns an AnimationBuilder and thenAnimate() chains sequential
     * steps. Here one object collects every animator, and start() plays them all together.
     */
    public static ViewAnimator animate(View... views) {
        return new ViewAnimator().andAnimate(views);
    }

    public ViewAnimator andAnimate(View... views) {
        mViews = views;
        return this;
    }

    private ViewAnimator property(String name, float... values) {
        for (View v : mViews) mAnimators.add(ObjectAnimator.ofFloat(v, name, values));
        return this;
    }

    public ViewAnimator translationX(float... x) {
        return property("translationX", x);
    }

    public ViewAnimator translationY(float... y) {
        return property("translationY", y);
    }

    public ViewAnimator alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public ViewAnimator rotation(float... rotation) {
        return property("rotation", rotation);
    }

    public ViewAnimator scale(float... scale) {
        return property("scaleX", scale).property("scaleY", scale);
    }

    public ViewAnimator width(float... width) {
        for (View v : mViews) {
            ValueAnimator a = ValueAnimator.ofFloat(width);
            a.addUpdateListener(u -> {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = (int) (float) (Float) u.getAnimatedValue();
                v.setLayoutParams(lp);
            });
            mAnimators.add(a);
        }
        return this;
    }

    public ViewAnimator interpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public ViewAnimator duration(long duration) {
        mDuration = duration;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start start) {
        mStart = start;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stop) {
        mStop = stop;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimators);
        set.setDuration(mDuration);
        if (mInterpolator != null) set.setInterpolator(mInterpolator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mStart != null) mStart.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mStop != null) mStop.onStop();
            }
        });
        set.start();
        return this;
    }
}
