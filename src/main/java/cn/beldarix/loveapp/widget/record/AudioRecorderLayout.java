/*
 * Hold-to-record voice button: a long press asks the AudioManager to prepare. Its preparedDone
 * callback then posts MSG_AUDIO_PREPARED, and the handler starts two 100 ms ticker threads, one
 * adding 0.1 s to mRecordTime and one adding 100 to mProgress. The tickers only post messages, and
 * the handler, on the constructor's thread, updates the label and progress bar and stops the
 * recording at 30 s. Finger moves switch between the recording and want-cancel states, and
 * ACTION_UP reports the file through AudioRecorderFinishListener, cancels it, or shows a too-short
 * notice. resetState is the common exit that clears every flag and counter.
 */
package cn.beldarix.loveapp.widget.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beldarix.baseframe.util.LogUtil;
import cn.beldarix.baseframe.widget.progress.BGAProgressBar;
import cn.beldarix.loveapp.R;

import java.io.File;

public class AudioRecorderLayout extends LinearLayout implements View.OnLongClickListener, AudioManager.AudioStateLintsener {
    private TextView message_action_text;
    private RelativeLayout message_voice_layout;
    private BGAProgressBar progress_bar_view_voice;
    private ImageView voice_tip_image;
    private View mView;
    /**
     * Drives only the label, colour and selected look; changeState ignores a repeat of the current
     * value.
     */
    private int mCurrentState = STATE_NORMAL;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_CANCAL = 3;
    /**
     * Written on the UI thread and read by the two ticker threads, hence volatile; isRecoreding
     * going false is what ends both loops.
     */
    private volatile boolean isRecoreding = false;
    private volatile boolean isWantCancelState = false;
    private volatile boolean isStopUpdateVoice = false;
    /**
     * Set by the long press; an ACTION_UP without it means the recorder was never asked to
     * prepare, so that touch only resets.
     */
    private boolean isStartPrepare = false;
    private static final int DISTANCE_Y_CANCEL = 10;
    /**
     * mRecordTime counts seconds in 0.1 steps and mProgress counts milliseconds in 100 steps, both
     * once per 100 ms tick, so 30 s lines up with the bar's 30 * 1000 maximum.
     */
    private volatile float mRecordTime;
    private volatile int mProgress;
    /**
     * The thread fields act as tokens: a loop keeps running only while it is still the thread
     * stored here, so starting a new pair retires the old one.
     */
    private volatile Thread mUpdateVoiceThread;
    private volatile Thread mUpdateVoiceProgressThread;
    private Handler mHandler;
    private Runnable mUpdateVoiceRunnable;
    private Runnable mUpdateVoiceProgressRunnable;
    private static final int MSG_AUDIO_PREPARED = 1;
    private static final int MSG_AUDIO_VOICE_UPDATE = 2;
    private static final int MSG_DIALOG_DISMISS = 3;
    private static final int MSG_AUDIO_VOICE_TIME_UPDATE = 4;
    private static final int MSG_AUDIO_VOICE_PROGRESS_UPDATE = 5;
    private static final int AUDIO_VOICE_MAX = 7;
    /**
     * Shortest accepted recording in seconds; one tenth of it is also the per-tick time increment.
     */
    private static final float AUDIO_RECORDER_TIME_MIN = 1.0f;
    private AudioManager mAudioManager;
    private AudioRecorderFinishListener mAudioRecorderFinishListener;

    @SuppressLint("HandlerLeak")
    public AudioRecorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = LayoutInflater.from(context).inflate(R.layout.layout_voice, this);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
        // Prefers an AudioRecorder folder under the StorageUtils directory and falls back to a
        // fixed path on external storage when that call returns null.
        String AUDIO_DIR_PATH = "";
        File file = StorageUtils.getFilesDirectory(context);
        if (file != null) {
            File audioRecorderFile = new File(file, "AudioRecorder");
            if (!audioRecorderFile.exists()) {
                audioRecorderFile.mkdirs();
            }
            AUDIO_DIR_PATH = audioRecorderFile.getAbsolutePath();
        } else {
            AUDIO_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FAMILY/AudioRecorder";
        }
        mAudioManager = new AudioManager(AUDIO_DIR_PATH);
        mAudioManager.setOnAudioStateLintsener(this);
        setOnLongClickListener(this);
        // Created on the constructor's thread, so all UI work posted by the ticker threads and by
        // the prepared callback runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // While the layout is disabled for the too-short notice, every message is dropped,
                // including ticks and a late prepared signal.
                if (!message_voice_layout.isEnabled()) {
                    return;
                }
                switch (msg.what) {
                    case MSG_AUDIO_PREPARED:
                        // Must be set before the threads start, because each loop checks it first
                        // and would otherwise exit at once.
                        isRecoreding = true;
                        mUpdateVoiceThread = new Thread(mUpdateVoiceRunnable);
                        mUpdateVoiceProgressThread = new Thread(mUpdateVoiceProgressRunnable);
                        mUpdateVoiceThread.start();
                        mUpdateVoiceProgressThread.start();
                        break;
                    case MSG_AUDIO_VOICE_UPDATE:
                        break;
                    case MSG_DIALOG_DISMISS:
                        resetState();
                        break;
                    case MSG_AUDIO_VOICE_TIME_UPDATE:
                        // Example: mRecordTime 2.7 in the recording state shows the recording
                        // string followed by 2″, since the cast truncates.
                        if (mCurrentState == STATE_RECORDING) {
                            if (mRecordTime > 0) {
                                message_action_text.setText(getResources().getString(R.string.str_recording) + (int) (mRecordTime) + "″");
                            } else {
                                message_action_text.setText(getResources().getString(R.string.str_recorder_normal));
                            }
                        } else if (mCurrentState == STATE_WANT_CANCAL) {
                            message_action_text.setText(getResources().getString(R.string.str_recorder_cancel) + (int) (mRecordTime) + "″");
                        } else {
                            message_action_text.setText(getResources().getString(R.string.str_recorder_normal));
                            setProgress(0);
                        }
                        // Hard limit: after about 300 ticks the recording ends by itself, saved
                        // unless the finger is in the cancel zone, and resetState stops the
                        // tickers.
                        if (mRecordTime >= 30) {
                            if (mCurrentState == STATE_WANT_CANCAL) {
                                mAudioManager.cancel();
                            } else {
                                mAudioManager.release();
                                if (mAudioRecorderFinishListener != null) {
                                    mAudioRecorderFinishListener.onFinishRecorder(mRecordTime, mAudioManager.getCurrentFilePath());
                                }
                            }
                            resetState();
                        }
                        break;
                    case MSG_AUDIO_VOICE_PROGRESS_UPDATE:
                        setProgress(mProgress);
                        break;
                }
            }
        };
        mUpdateVoiceRunnable = new Runnable() {
            @Override
            public void run() {
                // Sleeps first and rechecks after waking, so a reset during the sleep produces no
                // further tick.
                while (isRecoreding && Thread.currentThread() == mUpdateVoiceThread) {
                    try {
                        Thread.sleep(100);
                        if (!isRecoreding || Thread.currentThread() != mUpdateVoiceThread) {
                            break;
                        }
                        // AUDIO_RECORDER_TIME_MIN / 10 is 0.1 s for each 100 ms sleep.
                        mRecordTime = mRecordTime + AUDIO_RECORDER_TIME_MIN / 10;
                        if (!isWantCancelState && !isStopUpdateVoice) {
                            mHandler.sendEmptyMessage(MSG_AUDIO_VOICE_UPDATE);
                        }
                        mHandler.sendEmptyMessage(MSG_AUDIO_VOICE_TIME_UPDATE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        mUpdateVoiceProgressRunnable = new Runnable() {
            @Override
            public void run() {
                while (isRecoreding && Thread.currentThread() == mUpdateVoiceProgressThread) {
                    try {
                        Thread.sleep(100);
                        if (!isRecoreding || Thread.currentThread() != mUpdateVoiceProgressThread) {
                            break;
                        }
                        // Progress is in milliseconds to match the bar maximum of 30000.
                        mProgress = mProgress + 100;
                        mHandler.sendEmptyMessage(MSG_AUDIO_VOICE_PROGRESS_UPDATE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    public AudioRecorderLayout(Context context) {
        this(context, null);
    }

    private void initView() {
        message_action_text = (TextView) mView.findViewById(R.id.message_action_text);
        message_voice_layout = (RelativeLayout) mView.findViewById(R.id.message_voice_layout);
        progress_bar_view_voice = (BGAProgressBar) mView.findViewById(R.id.progress_bar_view_voice);
        // 30 s in milliseconds, matching the 100-per-tick progress step and the 30 s auto-stop.
        progress_bar_view_voice.setMax(30 * 1000);
        voice_tip_image = (ImageView) mView.findViewById(R.id.voice_tip_image);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, touches go straight to the default handling and no state changes.
        if (!message_voice_layout.isEnabled()) {
            return super.onTouchEvent(event);
        }
        LogUtil.INSTANCE.show("============" + MotionEvent.actionToString(event.getAction()), "record");
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            // Down only switches the display; recording itself waits for the long press.
            case MotionEvent.ACTION_DOWN:
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Tracking of the cancel zone starts only after the recorder reports it is
                // prepared.
                if (isRecoreding) {
                    isWantCancelState = isWantCancel(x, y);
                    if (isWantCancelState) {
                        changeState(STATE_WANT_CANCAL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Stops the ticker from posting further voice-level messages until the reset.
                isStopUpdateVoice = true;
                if (!isStartPrepare) {
                    resetState();
                    return super.onTouchEvent(event);
                }
                // Because && binds tighter than ||, this matches either no recording started yet,
                // or under 1 s while still in the recording state; a short touch ending in the
                // cancel zone goes on to the cancel branch below.
                if (!isRecoreding || mRecordTime < (AUDIO_RECORDER_TIME_MIN) && mCurrentState == STATE_RECORDING) {
                    setVoiceDisEnable();
                    // The dismiss arrives after the 500 ms re-enable in setVoiceDisEnable, so the
                    // handler does not drop it.
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);
                    mAudioManager.cancel();
                    resetState();
                    return super.onTouchEvent(event);
                }
                if (mCurrentState == STATE_RECORDING) {
                    mAudioManager.release();
                    if (mAudioRecorderFinishListener != null) {
                        mAudioRecorderFinishListener.onFinishRecorder(mRecordTime, mAudioManager.getCurrentFilePath());
                    }
                } else if (mCurrentState == STATE_WANT_CANCAL) {
                    mAudioManager.cancel();
                } else {
                    mAudioManager.cancel();
                }
                resetState();
                break;
        }
        // Passing every event on lets the default handling detect the long press that starts
        // recording.
        return super.onTouchEvent(event);
    }

    /**
     * Clears isRecoreding before setProgress(0) so the bar ends at zero, and both ticker loops see
     * the flag and stop.
     */
    private void resetState() {
        isRecoreding = false;
        isStartPrepare = false;
        isWantCancelState = false;
        isStopUpdateVoice = false;
        mRecordTime = 0;
        mProgress = 0;
        setProgress(0);
        changeState(STATE_NORMAL);
    }

    /**
     * Example: with a 200 px wide layout and a 40 px label, a touch at x 250 or at y 20 counts as
     * cancel (y below 40 - 10), while y 35 does not.
     */
    private boolean isWantCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        if (y < (message_action_text.getHeight() - DISTANCE_Y_CANCEL) || y > (getHeight() + DISTANCE_Y_CANCEL)) {
            return true;
        }
        return false;
    }

    /**
     * Whenever no recording is running, the bar is forced back to zero, so a progress message
     * arriving after a reset cannot leave a stale value.
     */
    public void setProgress(int progress){
        progress_bar_view_voice.setProgress(progress);
        if(!isRecoreding){
            progress_bar_view_voice.setProgress(0);
        }
    }

    /**
     * Shows and enables again the widgets hidden by setVoiceDisEnable, then takes colour, selected
     * state and label from mCurrentState; select true is the cancel look.
     */
    public void setVoiceSelect(boolean select) {
        if (!message_voice_layout.isEnabled()) {
            return;
        }
        voice_tip_image.setVisibility(VISIBLE);
        message_action_text.setVisibility(VISIBLE);
        progress_bar_view_voice.setVisibility(VISIBLE);
        message_action_text.setEnabled(true);
        message_voice_layout.setEnabled(true);
        if (select) {
            progress_bar_view_voice.setReachedColor(R.color.red_5a);
        } else {
            progress_bar_view_voice.setReachedColor(R.color.main_color_progress_gradient);
        }
        voice_tip_image.setSelected(select);
        message_action_text.setSelected(select);
        switch (mCurrentState) {
            case STATE_NORMAL:
                message_action_text.setText(getResources().getString(R.string.str_recorder_normal));
                setProgress(0);
                break;
            case STATE_RECORDING:
                if (mRecordTime > 0) {
                    message_action_text.setText(getResources().getString(R.string.str_recording) + (int) (mRecordTime) + "″");
                } else {
                    message_action_text.setText(getResources().getString(R.string.str_recorder_normal));
                }
                break;
            case STATE_WANT_CANCAL:
                message_action_text.setText(getResources().getString(R.string.str_recorder_cancel) + (int) (mRecordTime) + "″");
                break;
        }
    }

    /**
     * Shows the too-short notice and disables the layout, which makes the handler and onTouchEvent
     * ignore input until the delayed runnable enables it again 500 ms later.
     */
    private void setVoiceDisEnable(){
        voice_tip_image.setVisibility(INVISIBLE);
        progress_bar_view_voice.setVisibility(INVISIBLE);
        setProgress(0);
        message_action_text.setVisibility(VISIBLE);
        message_action_text.setText(getResources().getString(R.string.str_recorder_too_short));
        message_action_text.setEnabled(false);
        message_voice_layout.setEnabled(false);
        int delayTime = 500;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                message_action_text.setEnabled(true);
                message_voice_layout.setEnabled(true);
                // Set directly so that the following setVoiceSelect call shows the normal label.
                mCurrentState = STATE_NORMAL;
                setVoiceSelect(false);
            }
        }, delayTime);
    }

    /**
     * Ignoring repeats keeps ACTION_MOVE, which calls this on every event, from refreshing the
     * widgets each time.
     */
    private void changeState(int state) {
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        switch (state) {
            case STATE_NORMAL:
                setVoiceSelect(false);
                break;
            case STATE_RECORDING:
                setVoiceSelect(false);
                break;
            case STATE_WANT_CANCAL:
                setVoiceSelect(true);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only marks that preparation was requested; recording proper begins when preparedDone
        // reports back.
        isStartPrepare = true;
        mAudioManager.prepareAudio();
        return false;
    }

    @Override
    public void preparedDone() {
        // Hands the prepared signal to mHandler, so the ticker threads are started from its thread
        // whatever thread calls this.
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    public void setAudioRecorderFinishListener(AudioRecorderFinishListener audioRecorderFinishListener) {
        mAudioRecorderFinishListener = audioRecorderFinishListener;
    }

    /**
     * Receives the length in seconds, in 0.1 s steps, and the path that AudioManager reports for
     * the current file.
     */
    public interface AudioRecorderFinishListener {
        void onFinishRecorder(float second, String filePath);
    }
}
