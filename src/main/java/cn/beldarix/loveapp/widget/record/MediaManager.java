/*
 * Wraps one MediaPlayer for playback of a file path. playSound and playSoundLoop each run on a new
 * thread that holds the lock on this manager while it resets, prepares and starts the player.
 * release takes the same lock before it stops, releases and nulls the player, so a play thread
 * that runs after release finds null and returns. The completion listener is fixed at
 * construction, while MediaListener receives buffering and prepared events once
 * setOnPreparedListener is called. After release the queries return false or 0 and the play
 * methods do nothing.
 */
package cn.beldarix.loveapp.widget.record;

import android.media.MediaPlayer;

import cn.beldarix.baseframe.util.LogUtil;

public class MediaManager {
    private MediaPlayer mMediaPlayer;
    private MediaListener mediaListener;

    public MediaManager(MediaPlayer.OnCompletionListener onCompletionListener) {
        mMediaPlayer = new MediaPlayer();
        // Resetting on error returns the player to its idle state so the next play call can set a
        // new data source; returning true marks the error as handled.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mMediaPlayer.reset();
                return true;
            }
        });
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    /**
     * The listener field is stored even after release, but the player callbacks are only
     * registered while the player exists; seekTo's prepared callback also reads this field.
     */
    public void setOnPreparedListener(final MediaListener mediaListener) {
        this.mediaListener = mediaListener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    LogUtil.INSTANCE.show("======percent=====" + percent, "mediaplayer");
                    if (mediaListener != null) {
                        mediaListener.onBufferingUpdateListener(percent);
                    }
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.INSTANCE.show("==onPrepared=========", "mediaplayer");
                    if (mediaListener != null) {
                        mediaListener.onPrepared();
                    }
                }
            });
        }
    }

    public void playSound(final String filePath) {
        if (mMediaPlayer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Holding the manager's lock serialises this with the other play method and
                    // with release.
                    synchronized (MediaManager.this) {
                    if (mMediaPlayer == null) {
                        return;
                    }
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setDataSource(filePath);
                        // prepare blocks until the file is ready, which is why this runs off the
                        // calling thread.
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }

                }
            }).start();
        }
    }

    public void playSoundLoop(final String filePath) {
        if (mMediaPlayer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MediaManager.this) {
                    if (mMediaPlayer == null) {
                        return;
                    }
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setDataSource(filePath);
                        mMediaPlayer.prepare();
                        // Looping is set after prepare and before start, so the clip repeats until
                        // reset or release.
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }

                }
            }).start();
        }
    }

    public void seekTo(final int seek) {
        if (mMediaPlayer != null) {
            // Replaces any prepared callback from setOnPreparedListener with one that seeks to the
            // same position before notifying mediaListener.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.INSTANCE.show("============prepare====", "环信");
                    mMediaPlayer.seekTo(seek);
                    if (mediaListener != null) {
                        mediaListener.onPrepared();
                    }
                }
            });
            // Also seeks at once, for a player that is already prepared.
            mMediaPlayer.seekTo(seek);
            LogUtil.INSTANCE.show("=======nononono=====prepare====", "环信");
        }
    }


    public boolean isPlaying() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    private void resume() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public int getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    public void release() {
        // Same lock as the play threads, so release waits for a prepare in progress to finish.
        synchronized (this) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            // The other methods test this field for null and do nothing once it is cleared.
            mMediaPlayer = null;
        }
        }
    }


    public interface MediaListener {
        void onPrepared();

        void onBufferingUpdateListener(int percent);
    }
}
