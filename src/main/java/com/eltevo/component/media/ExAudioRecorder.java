/*
 * Owns one AudioRecord, created on the first startRecord and reused after that, and at most one
 * RecordingThread reading into mSourceData. Start and stop can alternate, and chunks pile up in
 * the one synchronized list until clear empties it. Transcoding takes copies of that list. release
 * stops recording and frees the microphone; a later startRecord creates a new recorder.
 */
package com.eltevo.component.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.eltevo.utile.PublicMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The microphone: each startRecord/stopRecord session appends its 16-bit mono PCM chunks to the
 * same source data, until clear.
 */
public class ExAudioRecorder {

	public static final int SAMPLE_RATE = 8000;
	/** Samples a chunk holds: 50 ms. */
	private static final int CHUNK_SIZE = SAMPLE_RATE / 20;

	/**
	 * Synchronized because the recording thread adds while other threads read; iterating still
	 * needs the list's lock, as Transcoding takes.
	 */
	private final List<short[]> mSourceData = Collections.synchronizedList(new ArrayList<short[]>());
	private AudioRecord mRecord;
	private RecordingThread mThread;
	private RecordingThread.OnVolumeChangeListener mListener;

	public void setOnVolumeChangeListener(RecordingThread.OnVolumeChangeListener listener) {
		mListener = listener;
	}

	/** The chunks recorded so far, in order. */
	public List<short[]> getSourceData() {
		// The live list, not a copy.
		return mSourceData;
	}

	public void startRecord() {
		// Already recording: no second thread is started.
		if (mThread != null) {
			return;
		}
		if (mRecord == null) {
			// The buffer is in bytes: at least 1600, 100 ms of 16-bit mono, or the device minimum
			// when that is larger.
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK_SIZE * 4));
		}
		// A recorder that failed to initialise is kept, and nothing is recorded.
		if (mRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			PublicMethod.log_d("microphone not available");
			return;
		}
		mThread = new RecordingThread(mRecord, CHUNK_SIZE, mSourceData, mListener);
		mThread.start();
	}

	/** Pauses: what was recorded is kept. */
	public void stopRecord() {
		if (mThread != null) {
			// stopRecording waits up to a second for the thread to end before mThread is dropped.
			mThread.stopRecording();
			mThread = null;
		}
	}

	public void clear() {
		mSourceData.clear();
	}

	public void release() {
		stopRecord();
		if (mRecord != null) {
			// After stopRecord, so the thread no longer reads from the recorder being freed.
			mRecord.release();
			mRecord = null;
		}
	}
}
