/*
 * Runs a read loop on its own thread: starts the AudioRecord, reads up to chunkSize samples at a
 * time into fresh arrays, appends them to the shared list, and stops the recorder when the loop
 * ends. Another thread ends the loop through stopRecording, which clears the volatile flag and
 * then joins.
 */
package com.eltevo.component.media;

import android.media.AudioRecord;

import java.util.Arrays;
import java.util.List;

/**
 * Reads 16-bit mono PCM chunks from an AudioRecord into a list until stopped, and reports each
 * chunk's volume.
 */
public class RecordingThread extends Thread {

	public interface OnVolumeChangeListener {
		/** @param volume in dB, 0 for silence; called on the recording thread */
		void onVolumeChange(int volume);
	}

	private final AudioRecord mRecord;
	private final int mChunkSize;
	private final List<short[]> mData;
	private final OnVolumeChangeListener mListener;
	/**
	 * volatile so that the read loop sees the change made by the stopping thread.
	 */
	private volatile boolean mRunning = true;

	public RecordingThread(AudioRecord record, int chunkSize, List<short[]> data, OnVolumeChangeListener listener) {
		super("RecordingThread");
		mRecord = record;
		mChunkSize = chunkSize;
		mData = data;
		mListener = listener;
	}

	@Override
	public void run() {
		mRecord.startRecording();
		while (mRunning) {
			// A new array each time, because the list keeps a reference to every chunk.
			short[] chunk = new short[mChunkSize];
			int n = mRecord.read(chunk, 0, mChunkSize);
			// A negative count is an AudioRecord error code; the loop ends and the recorder is
			// still stopped.
			if (n < 0) {
				break;
			}
			if (n > 0) {
				// A short read is trimmed so the list holds real samples only: reading 300 of 400
				// keeps 300.
				mData.add(n == mChunkSize ? chunk : Arrays.copyOf(chunk, n));
				if (mListener != null) {
					mListener.onVolumeChange(volume(chunk, n));
				}
			}
		}
		mRecord.stop();
	}

	/** Ends the reading and waits for the last chunk to be kept. */
	public void stopRecording() {
		mRunning = false;
		try {
			// Waits at most one second.
			join(1000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}

	private static int volume(short[] chunk, int n) {
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += chunk[i] * chunk[i];
		}
		// n is above 0 here, because run calls this only after a non-empty read.
		double meanSquare = sum / n;
		// Decibels against an amplitude of 1: samples all 100 give a mean square of 10000, so 40.
		// A mean square below 1 gives 0 and keeps log10 away from 0.
		return meanSquare < 1 ? 0 : (int) (10 * Math.log10(meanSquare));
	}
}
