/*
 * Plays a Ramp through JavaSoundDevice and SunAudioDevice, then compares the bytes found in OUT
 * with what AudioDataConverter makes from the same ramp.
 */
package org.weldatro.audio.device;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.weldatro.audio.AudioDataConverter;
import org.weldatro.audio.PullAudioSource;

/** Plays through the ALSA stand-in in stubs/asound.conf, which writes what it gets to OUT. */
public class DeviceTest {
	static final File OUT = new File("/tmp/alsa-stand-in.raw");

	/** gives frames samples counting up from 1, then -1 */
	static class Ramp implements PullAudioSource {
		int given, frames;

		Ramp(int frames) {
			this.frames = frames;
		}

		public synchronized int read(int[] buf, int offset, int len) {
			// Once all the frames have been given, n is 0 or less, and read returns -1.
			int n = Math.min(len, frames - given);
			if (n <= 0)
				return -1;
			for (int i = 0; i < n; i++)
				buf[offset + i] = ++given * 7;
			return n;
		}
	}

	/**
	 * size is the number of bytes a frame takes in the format, for example 4 for 3696.
	 */
	static byte[] converted(int format, int frames, int size) {
		int[] samples = new int[frames];
		new Ramp(frames).read(samples, 0, frames);
		byte[] b = new byte[frames * size];
		AudioDataConverter.getConverter(format).convert(samples, 0, b, 0, frames);
		return b;
	}

	/** waits until the stand-in has written length bytes and let the line go */
	static byte[] waitForOutput(int length) throws Exception {
		// Polls for at most 200 times 50 ms, which is 10 s, then waits 500 ms more for the last
		// bytes to land.
		for (int i = 0; i < 200 && OUT.length() < length; i++)
			Thread.sleep(50);
		Thread.sleep(500);
		return Files.readAllBytes(OUT.toPath());
	}

	@Test
	public void javaSoundPlaysTheSourceToItsEnd() throws Exception {
		// Output left by an earlier run must not count.
		OUT.delete();
		JavaSoundDevice d = new JavaSoundDevice();
		d.init(3696);
		assertEquals(d.getSampleRate(), d.line.getFormat().getFrameRate(), 0);
		d.setPullSource(new Ramp(5000));
		d.start();
		// The device sets line to null once the source has ended.
		for (int i = 0; i < 200 && d.line != null; i++)
			Thread.sleep(50);
		assertNull("the line is closed at the end", d.line);
		// 5000 frames at 4 bytes each make 20000 bytes.
		assertArrayEquals(converted(3696, 5000, 4), waitForOutput(20000));
	}

	@Test
	public void sunAudioPlaysTheSourceToItsEndAsULaw() throws Exception {
		OUT.delete();
		SunAudioDevice d = new SunAudioDevice();
		d.init(3696);
		Ramp ramp = new Ramp(3000);
		d.setPullSource(ramp);
		d.start();
		// Although it is set up with 3696, this device writes one u-law byte a frame, as 3731
		// does.
		assertArrayEquals(converted(3731, 3000, 1), waitForOutput(3000));
		// Every frame of the ramp was pulled.
		assertEquals(3000, ramp.given);
	}
}
