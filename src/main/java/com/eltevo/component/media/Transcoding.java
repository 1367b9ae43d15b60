/*
 * Takes a snapshot of the recorded chunks, then, on a shared single worker thread, joins them into
 * one array. It time-stretches them by overlap-add when needed, resamples to the final speed and
 * pitch, and writes 16-bit mono WAV at the recorder's rate. Files are named id_effect.wav in mDir,
 * so an effect overwrites its own earlier file and clearFiles removes only this id's files. The
 * listener is told after every attempt, whether it worked or not.
 */
package com.eltevo.component.media;

import android.content.Context;

import com.eltevo.utile.FileUtile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 变声: applies a voice effect to the recorded samples and writes them as a WAV file named after
 * the editor session and the effect. pitch is in semitones, rate and tempo are changes in percent:
 * tempo changes the speed only, pitch the pitch only, rate both as a faster or slower tape does.
 * The work runs on one worker thread, in order; the listener is told there.
 */
public class Transcoding {

	/** Samples of a time-stretch frame; frames overlap by half. */
	private static final int FRAME = 512;
	/** How far a frame may shift, in samples, to join the previous one smoothly. */
	private static final int SEEK = 64;
	/**
	 * Static, so jobs from every instance run one at a time, in the order they were submitted.
	 */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private final String mId;
	private final File mDir;
	private final MediaListener mListener;

	/**
	 * @param id names this session's files
	 * @param dirPath folder of the files, relative to the app's storage
	 */
	public Transcoding(String id, String dirPath, Context context, MediaListener listener) {
		mId = id;
		mDir = new File(FileUtile.getPath(context, dirPath));
		mListener = listener;
	}

	public void transcoding(final int effectId, List<short[]> sourceData, final float pitch, final float rate, final float tempo) {
		final List<short[]> source;
		synchronized (sourceData) {
			// Copied under the list's lock because the recording thread may still be adding; only
			// the references are copied, and the chunk arrays are shared.
			source = new ArrayList<short[]>(sourceData);
		}
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(mDir, mId + "_" + effectId + ".wav");
				try {
					mDir.mkdirs();
					writeWav(file, process(join(source), pitch, rate, tempo));
				} catch (Exception e) {
					e.printStackTrace();
					// A partly written file is removed, so on failure the listener gets a file
					// that does not exist.
					file.delete();
				}
				// Runs on the worker thread, after success or failure alike.
				mListener.onTranscodingFinishCallback(file);
			}
		});
	}

	/** Deletes this session's files. */
	public void clearFiles() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith(mId + "_")) {
					f.delete();
				}
			}
		}
	}

	private static short[] join(List<short[]> chunks) {
		int length = 0;
		for (short[] c : chunks) {
			length += c.length;
		}
		short[] samples = new short[length];
		int pos = 0;
		for (short[] c : chunks) {
			System.arraycopy(c, 0, samples, pos, c.length);
			pos += c.length;
		}
		return samples;
	}

	private static short[] process(short[] samples, float pitch, float rate, float tempo) {
		// Semitones to a frequency ratio: 12 gives 2, -12 gives 0.5.
		double pitchRatio = Math.pow(2, pitch / 12.0);
		// pitch 0 with rate 50 gives speed 1.5: two thirds of the length, pitch up by half.
		double speed = pitchRatio * (1 + rate / 100.0);
		// Stretching by pitchRatio / tempo and then reading speed times faster leaves a length
		// of 1 / (rate x tempo) and a pitch raised by pitchRatio x rate.
		double stretch = pitchRatio / (1 + tempo / 100.0);
		double[] signal = new double[samples.length];
		for (int i = 0; i < samples.length; i++) {
			signal[i] = samples[i];
		}
		// Pitch 12 with tempo 0 gives stretch 2 and speed 2: twice as long, then read twice as
		// fast, so the same length an octave higher.
		if (stretch != 1) {
			signal = stretch(signal, stretch);
		}
		return resample(signal, speed);
	}

	/**
	 * Changes the length by factor keeping the pitch: windowed frames taken every FRAME / 2 /
	 * factor samples are laid every FRAME / 2 samples, each shifted by up to SEEK samples to
	 * where it best matches what followed the frame before.
	 */
	private static double[] stretch(double[] in, double factor) {
		int half = FRAME / 2;
		int length = (int) (in.length * factor);
		// FRAME extra samples let the last frame, which starts below length, write its whole
		// window without range checks.
		double[] out = new double[length + FRAME];
		double[] window = new double[FRAME];
		for (int k = 0; k < FRAME; k++) {
			// Hann window: two windows overlapped by half sum to 1, so the overlap adds no
			// swelling.
			window[k] = 0.5 - 0.5 * Math.cos(2 * Math.PI * k / FRAME);
		}
		int previous = 0;
		for (int j = 0; j * half < length; j++) {
			// Nominal input start: with factor 2, frame 3 starts at 3 * 256 / 2 = 384.
			int from = (int) Math.round(j * half / factor);
			if (j > 0) {
				// previous + half is where the input would go on after the last frame, so the
				// search lines the new frame's waveform up with it.
				from = bestMatch(in, previous + half, from);
			}
			// Past the end of the input nothing is added and the output stays zero.
			for (int k = 0; k < FRAME && from + k < in.length; k++) {
				out[j * half + k] += in[from + k] * window[k];
			}
			previous = from;
		}
		double[] result = new double[length];
		System.arraycopy(out, 0, result, 0, length);
		return result;
	}

	/** The start near nominal whose first half frame best correlates with the one at natural. */
	private static int bestMatch(double[] in, int natural, int nominal) {
		int best = nominal;
		double bestScore = Double.NEGATIVE_INFINITY;
		// The search runs SEEK samples either side; only the low end is clamped, and the inner
		// loop guards the high end.
		for (int start = Math.max(0, nominal - SEEK); start <= nominal + SEEK; start++) {
			double score = 0;
			// Correlates only where both ranges lie inside the input.
			for (int k = 0; k < FRAME / 2 && start + k < in.length && natural + k < in.length; k++) {
				score += in[start + k] * in[natural + k];
			}
			// Strict comparison, so a tie keeps the earliest start.
			if (score > bestScore) {
				bestScore = score;
				best = start;
			}
		}
		return best;
	}

	/** Reads the signal speed times faster, between samples by linear interpolation. */
	private static short[] resample(double[] in, double speed) {
		// 1000 samples at speed 1.5 give 666.
		short[] out = new short[(int) (in.length / speed)];
		for (int i = 0; i < out.length; i++) {
			double pos = i * speed;
			int p = (int) pos;
			// The last sample has no neighbour, so it is paired with itself.
			double next = p + 1 < in.length ? in[p + 1] : in[p];
			// Position 2.25 between values 10 and 20 gives 12.5.
			double v = in[p] + (next - in[p]) * (pos - p);
			// Clamped to the 16-bit range so loud stretched peaks don't wrap to the opposite sign.
			out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
		}
		return out;
	}

	private static void writeWav(File file, short[] samples) throws Exception {
		int dataSize = samples.length * 2;
		// A 44-byte header followed by the samples, all little-endian as WAV needs.
		ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
		b.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVEfmt ".getBytes("US-ASCII"));
		// fmt chunk of 16 bytes: format 1 (PCM), 1 channel, the recorder's sample rate.
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(ExAudioRecorder.SAMPLE_RATE);
		// Byte rate is rate x 2 for 16-bit mono, block align 2 bytes, 16 bits a sample.
		b.putInt(ExAudioRecorder.SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes("US-ASCII")).putInt(dataSize);
		for (short s : samples) {
			b.putShort(s);
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(b.array());
		out.close();
	}
}
