/*
 * Checks that Transcoding's effects reshape a synthetic tone as expected. tone builds the input
 * chunks, and transcode passes them to Transcoding and takes the finished WAV from the queue its
 * callback fills. readWav and frequency turn that file back into samples and a measured pitch.
 */
package com.eltevo.component.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltevo.constants.Constants;
import com.eltevo.utile.FileUtile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TranscodingTest {

	/**
	 * The callback given to Transcoding adds each finished file here, so every transcode call
	 * takes the next output in arrival order.
	 */
	private final BlockingQueue<File> mFiles = new LinkedBlockingQueue<File>();

	/** 1 s of a 440 Hz tone in 50 ms chunks, as the recorder keeps it. */
	static List<short[]> tone() {
		List<short[]> chunks = new ArrayList<short[]>();
		for (int c = 0; c < 20; c++) {
			short[] chunk = new short[400];
			for (int i = 0; i < chunk.length; i++) {
				// The index c * 400 + i keeps the phase running across chunk borders, so the 20
				// chunks join into one unbroken 8000-sample sine at 8000 samples per second.
				chunk[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (c * 400 + i) / 8000));
			}
			chunks.add(chunk);
		}
		return chunks;
	}

	static short[] readWav(File file) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
		assertEquals(8000, b.getInt(24));
		// Assumes a 44-byte header. The data size at byte 40 counts bytes, so it is halved for
		// 16-bit samples: 16000 bytes give 8000 samples.
		short[] samples = new short[b.getInt(40) / 2];
		b.position(44);
		b.asShortBuffer().get(samples);
		return samples;
	}

	/** Rising zero crossings per second: the tone's frequency. */
	private static double frequency(short[] s) {
		int n = 0;
		for (int i = 1; i < s.length; i++) {
			if (s[i - 1] < 0 && s[i] >= 0) {
				n++;
			}
		}
		// A 440 Hz tone over 8000 samples crosses upward about 440 times, and 440 * 8000 / 8000
		// gives 440.
		return n * 8000.0 / s.length;
	}

	private short[] transcode(Transcoding t, int id, float pitch, float rate, float tempo) throws Exception {
		t.transcoding(id, tone(), pitch, rate, tempo);
		// If no file arrives within 10 s, poll returns null and readWav fails the test.
		return readWav(mFiles.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void effectsChangeSpeedAndPitchAndThePlainVoiceKeepsTheSamples() throws Exception {
		Transcoding t = new Transcoding("s1", Constants.SOUND_FILEPATH, RuntimeEnvironment.getApplication(), mFiles::add);

		short[] plain = transcode(t, 0, 0, 0, 0);
		short[] joined = new short[8000];
		for (int c = 0; c < 20; c++) {
			System.arraycopy(tone().get(c), 0, joined, c * 400, 400);
		}
		assertArrayEquals(joined, plain);

		// A rate of 60 speeds playback by 1.6, giving 8000 / 1.6 = 5000 samples and 440 * 1.6 =
		// 704 Hz.
		short[] fast = transcode(t, 3, 0, 60, 0);
		assertEquals(5000, fast.length);
		assertEquals(440 * 1.6, frequency(fast), 10);

		// Seven semitones keep the length but multiply the pitch by 2^(7/12), about 659 Hz.
		short[] higher = transcode(t, 1, 7, 0, 0);
		assertEquals(8000, higher.length, 10);
		assertEquals(440 * Math.pow(2, 7 / 12.0), frequency(higher), 15);

		// A tempo of -40 plays at 0.6 speed, giving about 13333 samples, and the pitch stays at
		// 440 Hz.
		short[] slow = transcode(t, 4, 0, 0, -40);
		assertEquals(8000 / 0.6, slow.length, 10);
		assertEquals(440, frequency(slow), 10);

		File file = new File(FileUtile.getPath(RuntimeEnvironment.getApplication(), Constants.SOUND_FILEPATH), "s1_0.wav");
		assertTrue(file.exists());
		// The id-0 output is named from the s1 prefix and the id, and clearFiles must delete it.
		t.clearFiles();
		assertFalse(file.exists());
	}
}
