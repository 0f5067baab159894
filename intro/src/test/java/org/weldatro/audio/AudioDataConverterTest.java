/*
 * Checks which converter AudioDataConverter.getConverter picks for a format id, the byte order of
 * the 16-bit converters, u-law output against the decoder in javax.sound.sampled, and what
 * BaseDevice.setFormat reports for the two format ids that are in use.
 */
package org.weldatro.audio;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class AudioDataConverterTest {
	@Test
	public void getConverterPicksByFormatAndIgnoresTheRate() {
		assertTrue(AudioDataConverter.getConverter(3696) instanceof AudioDataConverter_IntStereo16_ByteStereo16);
		assertTrue(AudioDataConverter.getConverter(3648 | 17) instanceof AudioDataConverter_IntMono16_ByteMono16);
		assertTrue(AudioDataConverter.getConverter(3731) instanceof AudioDataConverter_IntMono16_ULawByteMono8);
		// A format id with no converter gives null.
		assertNull(AudioDataConverter.getConverter(1024));
	}

	@Test
	public void sixteenBitConvertersWriteLowBytesFirst() {
		byte[] mono = new byte[2], stereo = new byte[4];
		AudioDataConverter.getConverter(3648).convert(new int[] { 0x1234 }, 0, mono, 0, 1);
		AudioDataConverter.getConverter(3696).convert(new int[] { 0x56781234 }, 0, stereo, 0, 1);
		// Low bytes come first, and in stereo the left sample, from the low 16 bits, comes before
		// the right.
		assertArrayEquals(new byte[] { 0x34, 0x12 }, mono);
		assertArrayEquals(new byte[] { 0x34, 0x12, 0x78, 0x56 }, stereo);
	}

	@Test
	public void uLawRampDecodesRisingWithinOneStep() throws Exception {
		int n = 257;
		int[] ramp = new int[n];
		for (int i = 0; i < n; i++)
			ramp[i] = -32768 + i * 255;
		byte[] ulaw = new byte[n];
		AudioDataConverter.getConverter(3731).convert(ramp, 0, ulaw, 0, n);

		AudioFormat format = new AudioFormat(AudioFormat.Encoding.ULAW, 8000, 8, 1, 1, 8000, false);
		AudioInputStream pcm = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED,
				new AudioInputStream(new ByteArrayInputStream(ulaw), format, n));
		byte[] b = pcm.readAllBytes();
		boolean big = pcm.getFormat().isBigEndian();
		int last = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			// The two bytes are joined in whatever byte order the decoder chose.
			int d = big ? b[2 * i] << 8 | b[2 * i + 1] & 255 : b[2 * i + 1] << 8 | b[2 * i] & 255;
			assertTrue("falls at " + ramp[i], d >= last);
			// The allowed error grows with the magnitude: at -32768 it is (32768+132)/16, which is
			// 2056.
			assertTrue(ramp[i] + " -> " + d, Math.abs(d - ramp[i]) <= (Math.abs(ramp[i]) + 132) / 16);
			last = d;
		}
	}

	@Test
	public void baseDeviceDecodesTheTwoFormatsInUse() {
		// Empty start and stop let setFormat and the getters run with no line opened.
		BaseDevice d = new BaseDevice() {
			public void start() {
			}

			public void stop() {
			}
		};
		d.setFormat(3696);
		assertArrayEquals(new int[] { 44100, 16, 2, 4 },
				new int[] { d.getSampleRate(), d.getBits(), d.getChannels(), d.getSampleSize() });
		d.setFormat(3731);
		assertArrayEquals(new int[] { 8000, 8, 1, 1 },
				new int[] { d.getSampleRate(), d.getBits(), d.getChannels(), d.getSampleSize() });
	}
}
