/*
 * Builds small ProTracker modules in memory with module(), parses them with Mod, and drives
 * ModPlayer by calling read directly, with no audio device at all. The player's defaults are 44100
 * Hz, speed 6 and tempo 125, so ROW frames move it on one row. Each test then checks the sample
 * values or the order, row and tempo reported by getState.
 */
package org.mivafen.audio.player;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ModPlayerTest {
	/** 44100 Hz, speed 6, tempo 125: 6 ticks of 882 frames */
	static final int ROW = 5292;

	/**
	 * A 4-channel module with one pattern a position and one looping square-wave sample; each
	 * note is {position, row, channel, sample, period, effect, param}.
	 */
	static byte[] module(int positions, String tag, int[]... notes) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A 20-byte title, then the 22-byte name of the first sample.
		out.write(new byte[20 + 22]);
		// The first sample is 32 words (64 bytes) long, with finetune 0 and volume 64, and its
		// loop starts at 0 and runs 32 words, so the whole sample loops.
		out.write(new byte[] { 0, 32, 0, 64, 0, 0, 0, 32 });
		// The other 30 sample headers, 30 bytes each, are all zero, which makes those samples
		// empty.
		out.write(new byte[30 * 30]);
		out.write(positions);
		// Mod reads this byte and ignores it.
		out.write(127);
		for (int i = 0; i < 128; i++)
			out.write(i < positions ? i : 0);
		out.writeBytes(tag);
		// Each pattern is 64 rows of 4 channels of 4 bytes, which is 1024 bytes; with 8CHN it is
		// twice that.
		byte[] patterns = new byte[positions * 1024 * (tag.equals("8CHN") ? 2 : 1)];
		for (int[] n : notes) {
			// For example, {0, 1, 0, ...} starts at byte 16.
			int p = ((n[0] * 64 + n[1]) * 4 + n[2]) * 4;
			// The sample's high nibble goes with the period's top 4 bits, then the period's low
			// byte, then the sample's low nibble with the effect, and finally the param.
			patterns[p] = (byte) (n[3] & 0xf0 | n[4] >> 8);
			patterns[p + 1] = (byte) n[4];
			patterns[p + 2] = (byte) (n[3] << 4 | n[5]);
			patterns[p + 3] = (byte) n[6];
		}
		out.write(patterns);
		for (int i = 0; i < 64; i++)
			out.write(i < 32 ? 100 : -100);
		return bytes.toByteArray();
	}

	static ModPlayer player(int positions, int[]... notes) throws IOException {
		return new ModPlayer(new Mod(new ByteArrayInputStream(module(positions, "M.K.", notes))));
	}

	static int[] read(ModPlayer p, int frames) {
		int[] buf = new int[frames];
		assertEquals(frames, p.read(buf, 0, frames));
		return buf;
	}

	static void assertState(ModPlayer p, int order, int row, int tempo) {
		ModPlayerState s = p.getState();
		assertArrayEquals(new int[] { order, row, tempo }, new int[] { s.order, s.row, s.tempo });
	}

	@Test
	public void loadsTheHeader() throws IOException {
		Mod mod = new Mod(new ByteArrayInputStream(module(3, "8CHN")));
		assertEquals(8, mod.channels);
		assertEquals(3, mod.songLength);
		assertEquals(64, mod.samples[0].length);
		assertEquals(64, mod.volume[0]);
	}

	@Test
	public void badStreamsThrow() throws IOException {
		byte[] good = module(1, "M.K.");
		for (byte[] bad : new byte[][] { Arrays.copyOf(good, good.length - 1), module(1, "ABCD") }) {
			try {
				new Mod(new ByteArrayInputStream(bad));
				fail();
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void aNoteSoundsOnTheLeftAfterASilentRow() throws IOException {
		// The note is on row 1, so all of row 0 is silent.
		ModPlayer p = player(1, new int[] { 0, 1, 0, 1, 428, 0, 0 });
		for (int v : read(p, ROW))
			assertEquals(0, v);
		int[] note = read(p, 1000);
		// Channel 0 is panned left, so only the low 16 bits carry 100 times volume 64.
		assertEquals(100 * 64, (short) note[0]);
		assertEquals(0, note[0] >> 16);
		assertTrue("the sample loops", Arrays.stream(note).anyMatch(v -> (short) v == -100 * 64));
		// Period 428 gives about 8287 Hz, a step of 12315 in 16.16 fixed point a frame. Frame 999
		// is at byte 187, which is 59 in the 64-byte loop, in the -100 half.
		assertEquals(-100 * 64, (short) note[999]);
	}

	@Test
	public void rowsFollowSpeedAndTempo() throws IOException {
		// Speed 3 is set on row 1 and tempo 80 on row 2.
		ModPlayer p = player(2, new int[] { 0, 1, 0, 0, 0, 0xF, 3 }, new int[] { 0, 2, 1, 0, 0, 0xF, 80 });
		read(p, ROW - 1);
		assertState(p, 0, 0, 125);
		// The row changes on the last frame of the row, not after it.
		read(p, 1);
		assertState(p, 0, 1, 125);
		// At speed 3, row 1 lasts 3 ticks of 882 frames each.
		read(p, 3 * 882);
		assertState(p, 0, 2, 80);
		// 44100 * 2.5 / 80 = 1378 frames a tick
		read(p, 3 * 1378 - 1);
		assertState(p, 0, 2, 80);
		read(p, 1);
		assertState(p, 0, 3, 80);
	}

	@Test
	public void breaksAndJumpsLandOnTheirOrderAndRow() throws IOException {
		// A break with param 0x12 reads as decimal 12, so play goes on at row 12 of the next
		// order; there a jump to order 0 is waiting.
		ModPlayer p = player(3, new int[] { 0, 0, 2, 0, 0, 0xD, 0x12 }, new int[] { 1, 12, 3, 0, 0, 0xB, 0 });
		read(p, ROW);
		assertState(p, 1, 12, 125);
		read(p, ROW);
		assertState(p, 0, 0, 125);
	}

	@Test
	public void theSongEndsOrLoops() throws IOException {
		ModPlayer once = player(1), looped = player(1);
		looped.loop = true;
		read(once, 64 * ROW);
		// After 64 rows the one-position song has ended, so the next read returns -1.
		assertEquals(-1, once.read(new int[10], 0, 10));
		read(looped, 64 * ROW);
		assertState(looped, 0, 0, 125);
		// A song that loops keeps giving frames.
		read(looped, 1);
	}

	@Test
	public void volumeEffectsAndGain() throws IOException {
		// Row 0 starts the note at volume 32; row 1 slides it down by 4 a tick.
		ModPlayer p = player(1, new int[] { 0, 0, 0, 1, 428, 0xC, 32 }, new int[] { 0, 1, 0, 0, 0, 0xA, 0x04 });
		p.gain = 512;
		// Doubling the gain, and mixing to mono as left plus right, makes the first frame
		// 100*32*512>>8, which is 6400.
		p.stereo = false;
		assertEquals(100 * 32 * 2, read(p, 1)[0]);
		// Row 1 begins at frame ROW, and its first tick ends 882 frames later.
		read(p, ROW - 1 + 882);
		// one tick into the slide: 32 - 4
		assertEquals(100 * 28 * 2, Math.abs(read(p, 1)[0]));
	}
}
