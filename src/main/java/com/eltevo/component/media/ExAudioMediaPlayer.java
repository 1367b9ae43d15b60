/*
 * Keeps at most one MediaPlayer. playFile releases the old one, then loads and starts a new one;
 * pausePlay and resumePlay toggle it; stopPlay releases it. While it plays, a Runnable on a
 * main-thread Handler reports the position every 100 ms. Each stopping path removes that Runnable,
 * and it stops reposting itself once playing ends. Completion reaches the caller's listener after
 * the progress task is removed.
 */
package com.eltevo.component.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.eltevo.utile.PublicMethod;

/**
 * Plays a voice file with android.media.MediaPlayer and reports its progress while it plays. Each
 * call is safe whether or not a file is loaded.
 */
public class ExAudioMediaPlayer {

	public interface OnPlayerProgressListener {
		/** @param progress position in ms */
		void onProgressListener(int progress);
	}

	/**
	 * Milliseconds between progress reports.
	 */
	private static final int PROGRESS_DELAY = 100;

	private final Context mContext;
	/**
	 * The main looper, so progress reports arrive on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private MediaPlayer.OnCompletionListener mCompletionListener;
	private OnPlayerProgressListener mProgressListener;
	private int mDuration;

	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			// The loop ends by itself: when the player is gone or not playing, the task does not
			// post again.
			if (mPlayer != null && mPlayer.isPlaying()) {
				if (mProgressListener != null) {
					mProgressListener.onProgressListener(mPlayer.getCurrentPosition());
				}
				mHandler.postDelayed(this, PROGRESS_DELAY);
			}
		}
	};

	public ExAudioMediaPlayer(Context context) {
		mContext = context;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mCompletionListener = listener;
	}

	public void setOnProgressListener(OnPlayerProgressListener listener) {
		mProgressListener = listener;
	}

	/** Length of the loaded file in ms, 0 when none is. */
	public int getDuration() {
		return mDuration;
	}

	/** Loads the file and plays it from the start; false when it can't be played. */
	public boolean playFile(Uri uri) {
		// Releases any previous player first, so only one exists and its progress task is gone.
		stopPlay();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(mContext, uri);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mHandler.removeCallbacks(mProgressTask);
					if (mCompletionListener != null) {
						mCompletionListener.onCompletion(mp);
					}
				}
			});
			// prepare blocks until the file can be played; any failure here or in setDataSource
			// goes to the catch.
			mPlayer.prepare();
			mDuration = mPlayer.getDuration();
			// Starts playback and posts the first progress report.
			resumePlay();
			return true;
		} catch (Exception e) {
			PublicMethod.log_d("play failed: " + uri + " " + e);
			// Releases the partly set-up player and resets the duration to 0.
			stopPlay();
			return false;
		}
	}

	public void pausePlay() {
		mHandler.removeCallbacks(mProgressTask);
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/** Goes on from the pause, or from the start once the file has played to its end. */
	public void resumePlay() {
		// The isPlaying check keeps a second resume from posting a second progress task.
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
			// post rather than postDelayed, so the first report comes at once.
			mHandler.post(mProgressTask);
		}
	}

	/** Unloads the file. */
	public void stopPlay() {
		mHandler.removeCallbacks(mProgressTask);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Duration goes back to 0 whether or not a player existed.
		mDuration = 0;
	}
}
