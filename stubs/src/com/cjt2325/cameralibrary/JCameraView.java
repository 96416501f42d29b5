// Stand-in for CameraLibrary's JCameraView. The camera is a device: this plain view shows the tip and a back button, and takes no pictures.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    private final TextView mTip;
    private final Button mBack;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        addView(mTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBack = new Button(context);
        mBack.setText("返回");
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void setSaveVideoPath(String path) {
    }

    public void setMediaQuality(int quality) {
    }

    public void setDuration(int duration) {
    }

    public void setFeatures(int features) {
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    /**
     * The listener is dropped, so captureSuccess and recordSuccess are never called here, whereas
     * the library's view calls them after a photo or video is taken.
     */
    public void setJCameraLisenter(JCameraListener listener) {
    }

    public void setLeftClickListener(ClickListener listener) {
        mBack.setOnClickListener(v -> listener.onClick());
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
