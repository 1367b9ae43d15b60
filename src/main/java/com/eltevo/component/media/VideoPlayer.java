/*
 * Pairs a MediaPlayer with this view's surface, which appears and disappears on its own schedule.
 * play creates and starts a new player and attaches the display only if the surface already
 * exists; the surface callbacks attach or detach it later. mSurfaceReady carries the surface state
 * between those calls. Only one player exists at a time: play and stop release the old one, and
 * its completion is passed on to the listener.
 */
package com.eltevo.component.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a video on its surface through android.media.MediaPlayer and reports the end of it.
 */
public class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    public interface VideoPlayerListener {
        void onCompletion(MediaPlayer mp);
    }

    private MediaPlayer mPlayer;
    private VideoPlayerListener mListener;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed.
     */
    private boolean mSurfaceReady;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for the surface's create and destroy callbacks.
        getHolder().addCallback(this);
    }

    public void setOnListener(VideoPlayerListener listener) {
        mListener = listener;
    }

    /** Plays fd from the start, in place of whatever played before. */
    public void play(AssetFileDescriptor fd) throws IOException {
        // The previous player is released before the new one is built.
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // prepare blocks until the video can play; on failure the new player is released
            // before the exception goes on, and mPlayer stays null because stop cleared it.
            player.prepare();
        } catch (IOException e) {
            player.release();
            throw e;
        }
        player.setOnCompletionListener(this);
        // Before the surface exists the video starts without a picture; surfaceCreated adds it.
        if (mSurfaceReady) {
            player.setDisplay(getHolder());
        }
        // Stored only once preparing has succeeded.
        mPlayer = player;
        mPlayer.start();
    }

    /** Safe when nothing plays. */
    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /** Ends playback and frees the player; safe when nothing plays. */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so that later calls do nothing.
            mPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onCompletion(mp);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mPlayer != null) {
            // Detached before the surface goes away; the player itself is neither paused nor
            // released.
            mPlayer.setDisplay(null);
        }
    }
}
