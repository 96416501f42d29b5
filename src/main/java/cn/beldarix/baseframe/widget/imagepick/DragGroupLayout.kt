/*
 * A FrameLayout that lets one finger drag a target PhotoView, shrinking it as it moves away from
 * the top. On release it either posts a FinishEvent to close the preview or springs the view back.
 * Single-pointer events go to a ViewDragHelper created in init, and multi-pointer events fall
 * through to FrameLayout. setTargetView must be called before any drag can start. The release
 * callback measures from the position saved at capture, and computeScroll drives the return
 * animation.
 */
package cn.beldarix.baseframe.widget.imagepick

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.LogUtil

import org.greenrobot.eventbus.EventBus

import uk.co.senab.photoview.PhotoView

/**
 * Description：拖动图片 <br></br>
 */
class DragGroupLayout(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    /**
     * Created once in the init block.
     */
    private var viewDragHelper: ViewDragHelper? = null

    /**
     * The only child that may be dragged. While it is null, nothing is captured.
     */
    private var srcView: PhotoView? = null
    /**
     * Top and left of the captured child at capture time. Release measures the drag distance from
     * mTop and settles the view back to both values.
     */
    private var mTop: Int = 0
    private var mLeft: Int = 0

    init {
        init(mContext)
    }

    fun setTargetView(srcView: PhotoView?) {
        this.srcView = srcView
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * While the helper is still moving the child toward its settle target, this schedules another
     * frame. The animation runs until continueSettling returns false.
     */
    override fun computeScroll() {
        if (viewDragHelper != null) {
            if (viewDragHelper!!.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    private fun init(mContext: Context) {
        viewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            // A non-zero range lets the helper treat the child as draggable on this axis when it
            // checks the touch slop. The vertical callback does the same.
            override fun getViewHorizontalDragRange(child: View?): Int {
                LogUtil.show("===========getViewHorizontalDragRange", "drag")
                return ViewConfiguration.getTouchSlop()
            }

            override fun getViewVerticalDragRange(child: View?): Int {
                LogUtil.show("===========getViewVerticalDragRange", "drag")
                return ViewConfiguration.getTouchSlop()
            }

            override fun tryCaptureView(child: View?, pointerId: Int): Boolean {
                LogUtil.show("=====开始检测触摸事件=====" + child + "=====", "drag")
                // Captures only the target view, and only while its scale equals its minimum
                // scale, so a zoomed-in photo is never dragged.
                return srcView != null && srcView == child && srcView!!.minimumScale == srcView!!.scale
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
                // Saves the start position for the release callback.
                mLeft = capturedChild.left
                mTop = capturedChild.top
                LogUtil.show("触摸到View后回调==" + capturedChild + "===mLeft=====" + mLeft + "=====mTop=======" + mTop, "drag")
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                LogUtil.show("当拖拽状态改变=========" + state, "drag")
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                //缩放view
                var radio = changedView.top.toFloat() / App.displayH
                if (Math.abs(radio) > 0.5f) {
                    radio = 0.5f
                }
                changedView.scaleX = 1 - Math.abs(radio)
                changedView.scaleY = 1 - Math.abs(radio)
                LogUtil.show("当位置改变的时候调用========" + changedView + "==left===" + left + "===top==" + top + "==dx==" + dx + "===dy==" + dy + "===changedView.left===" + changedView.left + "==changedView.top==" + changedView.top + "===radio:" + radio, "drag")
            }

            override fun clampViewPositionHorizontal(child: View?, left: Int, dx: Int): Int {
                LogUtil.show("处理水平滑动=" + child + "===left===" + left + "==dx=" + dx + "=", "drag")
                // Returning the proposed position unchanged sets no limit, so the view follows the
                // finger on both axes.
                return left
            }

            override fun clampViewPositionVertical(child: View?, top: Int, dy: Int): Int {
                LogUtil.show("处理垂直滑动=" + child + "===top===" + top + "==dy=" + dy + "=", "drag")
                //可以再这里更改top 左边是Xx 下标 右边是y下标
                //可以画个坐标试试
                return top  //这样才跟手跑
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                LogUtil.show("拖动结束后调用=====" + releasedChild + "===xvel====" + xvel + "====yvel====" + yvel + "=", "drag")
                LogUtil.show("拖动结束后调用++++=====mLeft===" + mLeft + "===mTop===" + mTop +
                        "===releasedChild.left===" + releasedChild.left
                        + "===releasedChild.top===" + releasedChild.top
                        , "drag")
                // yvel is in pixels per second. A downward fling faster than 1000 closes the
                // preview regardless of distance.
                if (yvel > 1000) {
                    //关闭Activity
                    EventBus.getDefault().post(MyImagePreviewActivity.FinishEvent())
                } else {
                    //拖动到指定位置关闭Activity
                    if (releasedChild.top - mTop > 200) {
                        //关闭Activity
                        EventBus.getDefault().post(MyImagePreviewActivity.FinishEvent())
                    } else {
                        //复原
                        releasedChild.scaleX = 1.0f
                        // Undoes the shrinking from onViewPositionChanged before the view moves
                        // back.
                        releasedChild.scaleY = 1.0f
                        if (viewDragHelper != null) {
                            // Animates the view back to its capture position. invalidate triggers
                            // the first frame, and computeScroll continues the rest.
                            viewDragHelper!!.settleCapturedViewAt(mLeft, mTop)
                        }
                        invalidate()
                    }
                }
            }

        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        LogUtil.show("===========onmeasuer", "drag")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        LogUtil.show("===========onLayout", "drag")
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Only single-pointer events go to the helper, leaving two-finger gestures to FrameLayout.
        // If the helper is null, FrameLayout decides.
        return if (ev.pointerCount == 1) {
            viewDragHelper?.shouldInterceptTouchEvent(ev) ?: super.onInterceptTouchEvent(ev)
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (event.pointerCount == 1) {
            // Every single-pointer event is consumed, so the rest of the gesture keeps arriving
            // here.
            viewDragHelper?.processTouchEvent(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }
}
