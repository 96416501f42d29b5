// Stand-in for ImmersionBar (com.gyf.barlibrary): status and navigation bar colours, dark status text and keyboard resizing, applied to an activity's window by init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT, mNavigationBarColor = Color.BLACK;
    private boolean mDarkFont, mFitsSystemWindows, mKeyboardEnable;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    /** The alpha is for systems that cannot draw dark status bar text; those this stand-in leaves as they are. */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float statusAlpha) {
        return statusBarDarkFont(darkFont);
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /**
     * The mode is ignored: init() always uses SOFT_INPUT_ADJUST_RESIZE when the keyboard is
     * enabled, whereas the library applies the mode given here.
     */
    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        return keyboardEnable(enable);
    }

    public void init() {
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mStatusBarColor);
        window.setNavigationBarColor(mNavigationBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mDarkFont) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        View content = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        if (content != null) {
            content.setFitsSystemWindows(mFitsSystemWindows);
            content.requestApplyInsets();
        }
        if (mKeyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Nothing is stored per activity here, so there is nothing to release, unlike the library,
     * which drops what it kept for the activity.
     */
    public void destroy() {
    }
}
