/*
 * Push-to-talk button built on AudioManager. A long press starts recording, and preparedDone then
 * marks the button as recording and stamps the start time. onTouchEvent swaps the label as the
 * finger leaves or re-enters the button. On release it either finishes the file and hands its path
 * and length to the listener, or cancels and deletes it.
 */
package cn.beldarix.loveapp.widget.record;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import cn.beldarix.loveapp.R;

/**
 * 按住说话：长按开始录音，松开发送，手指移出按钮后松开取消，不足1秒不发送
 */
public class AudioRecorderButton extends AppCompatButton implements View.OnLongClickListener, AudioManager.AudioStateLintsener {
    private static final float AUDIO_RECORDER_TIME_MIN = 1.0f;
    private final AudioManager mAudioManager;
    private AudioRecorderFinishListener mAudioRecorderFinishListener;
    private boolean isRecording = false;
    private long mStartTime;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Recordings go into an AudioRecorder folder under the directory StorageUtils picks.
        mAudioManager = new AudioManager(new File(StorageUtils.getFilesDirectory(context), "AudioRecorder").getAbsolutePath());
        mAudioManager.setOnAudioStateLintsener(this);
        setOnLongClickListener(this);
        setText(R.string.str_recorder_normal);
    }

    @Override
    public boolean onLongClick(View v) {
        mAudioManager.prepareAudio();
        return false;
    }

    @Override
    public void preparedDone() {
        // isRecording is set only here, so if prepareAudio fails the touch handling below does
        // nothing.
        isRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        setText(R.string.str_recording);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Bounds are in the view's own coordinates, with the edges counted as inside.
        boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    setText(inside ? R.string.str_recording : R.string.str_recorder_cancel);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isRecording) {
                    float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
                    // A system cancel always discards. An up keeps the file only when it is inside
                    // the button and after at least one second: 0.8 s deletes it, while 1.5 s
                    // sends it.
                    if (inside && event.getAction() == MotionEvent.ACTION_UP && seconds >= AUDIO_RECORDER_TIME_MIN) {
                        // Release comes first so the file is finished before the listener reads
                        // its path.
                        mAudioManager.release();
                        if (mAudioRecorderFinishListener != null) {
                            mAudioRecorderFinishListener.onFinishRecorder(seconds, mAudioManager.getCurrentFilePath());
                        }
                    } else {
                        mAudioManager.cancel();
                    }
                }
                isRecording = false;
                setText(R.string.str_recorder_normal);
                break;
        }
        // Every event still goes to super, which keeps the button's long-press detection and so
        // triggers onLongClick.
        return super.onTouchEvent(event);
    }

    public void setAudioRecorderFinishListener(AudioRecorderFinishListener audioRecorderFinishListener) {
        mAudioRecorderFinishListener = audioRecorderFinishListener;
    }

    public interface AudioRecorderFinishListener {
        void onFinishRecorder(float audioSeconds, String audioFilePath);
    }
}
