/*
 * Plays one audio file at a time through a single static MediaPlayer shared by every caller.
 * playSound creates the player on first use, or resets the existing one, then prepares it
 * synchronously and starts it. pause and resume use the isPause flag, so resume only restarts a
 * player this class paused. release frees the player and nulls the field, so the next playSound
 * builds a fresh one.
 */
package com.health.zc.nim.config;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    public static void playSound(final String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            // 设置错误监听回调
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // After an error the player is put back to idle so a later playSound can set a
                    // new source; returning false lets the platform also call the completion
                    // listener.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // reset returns a reused player to the idle state that setDataSource requires; a file
            // that is still playing is stopped here.
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置类型
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);// 设置路径
            mMediaPlayer.prepare();// 准备
            mMediaPlayer.start();// 开始播放
        } catch (IOException e) {
            // Failures from setDataSource, prepare or start are only printed, and the caller is
            // not told.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
