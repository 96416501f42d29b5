/*
 * Callback that receives the new keyboard height together with the screen orientation.
 */
package cn.beldarix.baseframe.util;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
