/*
 * Switches playback between loudspeaker and earpiece from the proximity sensor. register and
 * unregister bracket listening. Each sensor event becomes a speaker on or off decision, which is
 * applied and reported to the listener only when it differs from the current routing.
 */
package cn.beldarix.loveapp.widget.record;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 距离传感器：贴近耳朵时切到听筒，离开时切回扬声器
 */
public class AudioModeManager implements SensorEventListener {
    private final android.media.AudioManager mAudioManager;
    private final SensorManager mSensorManager;
    private final Sensor mProximitySensor;
    private onSpeakerListener mOnSpeakerListener;

    public AudioModeManager(Context context) {
        mAudioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor service or no proximity sensor; register then does nothing,
        // so onSensorChanged never runs.
        mProximitySensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void register() {
        if (mProximitySensor != null) {
            mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnSpeakerListener(onSpeakerListener listener) {
        mOnSpeakerListener = listener;
    }

    public void setSpeakerPhoneOn(boolean on) {
        // Speaker off uses communication mode, which sends sound to the earpiece.
        mAudioManager.setMode(on ? android.media.AudioManager.MODE_NORMAL : android.media.AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(on);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading at or above the sensor's maximum range counts as far and turns the speaker on:
        // with a range of 5, a reading of 5 means speaker and 0 means earpiece.
        boolean on = event.values[0] >= mProximitySensor.getMaximumRange();
        // Repeated events with the same result neither re-apply the mode nor call the listener
        // again.
        if (on != mAudioManager.isSpeakerphoneOn()) {
            setSpeakerPhoneOn(on);
            if (mOnSpeakerListener != null) {
                mOnSpeakerListener.onSpeakerChanged(on);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface onSpeakerListener {
        void onSpeakerChanged(boolean isSpeakerOn);
    }
}
