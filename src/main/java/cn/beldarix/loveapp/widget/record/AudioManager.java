/*
 * Records microphone audio into a new AMR-NB file under the given directory. prepareAudio builds
 * the path and recorder, starts it, and then notifies the listener. release frees the recorder but
 * keeps the file and its path, while cancel also deletes the file and clears the path.
 */
package cn.beldarix.loveapp.widget.record;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音：MediaRecorder录到dir下的一个新文件
 */
public class AudioManager {
    private MediaRecorder mMediaRecorder;
    private final String mDir;
    private String mCurrentFilePath;
    private AudioStateLintsener mListener;

    public AudioManager(String dir) {
        mDir = dir;
    }

    public void setOnAudioStateLintsener(AudioStateLintsener listener) {
        mListener = listener;
    }

    public void prepareAudio() {
        try {
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random UUID name gives each recording its own file.
            File file = new File(dir, UUID.randomUUID().toString() + ".amr");
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare before start.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            if (mListener != null) {
                mListener.preparedDone();
            }
        } catch (Exception e) {
            // On failure the partial recorder is freed and the listener is not called, so
            // preparedDone means recording really started.
            e.printStackTrace();
            release();
        }
    }

    public void release() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    public interface AudioStateLintsener {
        void preparedDone();
    }
}
