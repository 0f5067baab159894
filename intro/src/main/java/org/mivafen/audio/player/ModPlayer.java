package org.mivafen.audio.player;

import java.util.Arrays;

import org.weldatro.audio.AudioException;
import org.weldatro.audio.AudioOutDevice;
import org.weldatro.audio.AudioOutDeviceFactory;
import org.weldatro.audio.PullAudioSource;

/**
 * Plays a Mod through the first audio device that can be set up. The device pulls the sound
 * with read, one int a frame: the 16-bit sample in mono, left in the low and right in the high
 * 16 bits in stereo.
 */
public class ModPlayer implements PullAudioSource {
	/** the PAL Amiga clock: a note of period p plays at 3546895 / p Hz */
	static final double CLOCK = 3546895.0;
	/** 16-bit stereo 44.1 kHz in BaseDevice's format bits */
	static final int FORMAT = 3696;

	/** the number of frames mixed in one go; 0 mixes what each read asks for */
	public int audiobuflen;
	/** mixes at this multiple of the rate and averages down */
	public int oversample = 1;
	/** scales the mixed sum, 256 for 1; four full-volume channels do not clip */
	public int gain = 256;
	/** plays the song again from order 0 after its end */
	public boolean loop;

	/**
	 * pos is a 16.16 fixed-point byte index into data; end and loop are in bytes; a null data
	 * means the channel is silent.
	 */
	static class Channel {
		byte[] data;
		int end, loop, sample, volume, slide;
		long pos;
		double freq;
	}

	Mod mod;
	AudioOutDevice device;
	int rate = 44100;
	boolean stereo = true;

	Channel[] chan;
	int order, row, tick, speed = 6, tempo = 125, frames;
	/**
	 * -1 means no order jump or row break is pending.
	 */
	int jump, brk;
	boolean ended;

	int[] mixbuf = new int[0];
	int mixpos, mixlen;

	public ModPlayer(Mod mod) {
		this.mod = mod;
		chan = new Channel[mod.channels];
		for (int c = 0; c < chan.length; c++)
			chan[c] = new Channel();
		// The first row is set up here, so the first mix already has notes.
		playRow();
	}

	/**
	 * Starts the sound on the first device that takes 16-bit stereo 44.1 kHz, mixing at the rate
	 * and channels that it reports. After stop, the song goes on from where it stopped.
	 */
	public void start() {
		AudioOutDeviceFactory factory = new AudioOutDeviceFactory();
		// A device that fails init or start is disabled, so the next call returns a different one;
		// the loop ends when none is left.
		for (device = factory.getAudioOutDevice(); device != null; device = factory.getAudioOutDevice()) {
			try {
				device.init(FORMAT);
				synchronized (this) {
					rate = device.getSampleRate();
					stereo = device.getChannels() == 2;
				}
				device.setPullSource(this);
				device.start();
				return;
			} catch (AudioException e) {
				factory.disableDevice(device);
			}
		}
		System.out.println("ModPlayer: no audio device, no sound");
	}

	public void stop() {
		if (device != null)
			device.stop();
	}

	/** the order, row and tempo of the row being mixed */
	public synchronized ModPlayerState getState() {
		ModPlayerState state = new ModPlayerState();
		state.order = order;
		state.row = row;
		state.tempo = tempo;
		return state;
	}

	/**
	 * Always fills len frames and returns len. Once the song has ended, the rest is zeros, and -1
	 * is returned only when no frame was written.
	 */
	public synchronized int read(int[] buf, int offset, int len) {
		for (int n = 0; n < len;) {
			if (mixpos == mixlen) {
				if (ended) {
					if (n == 0)
						return -1;
					Arrays.fill(buf, offset + n, offset + len, 0);
					break;
				}
				mixlen = audiobuflen > 0 ? audiobuflen : len - n;
				if (mixbuf.length < mixlen)
					mixbuf = new int[mixlen];
				mix(mixlen);
				mixpos = 0;
			}
			int k = Math.min(len - n, mixlen - mixpos);
			System.arraycopy(mixbuf, mixpos, buf, offset + n, k);
			mixpos += k;
			n += k;
		}
		return len;
	}

	void mix(int len) {
		int os = oversample > 1 ? oversample : 1;
		// freq*scale is the 16.16 step per output frame: period 428 is about 8287 Hz, and at 44100
		// Hz that is a step of about 12315.
		double scale = 65536.0 / ((double) rate * os);
		for (int i = 0; i < len; i++) {
			int left = 0, right = 0;
			for (int o = 0; o < os && !ended; o++) {
				for (int c = 0; c < chan.length; c++) {
					Channel ch = chan[c];
					// This is a loop because one step may run past the end more than once.
					while (ch.data != null && (ch.pos >> 16) >= ch.end) {
						if (ch.loop > 0)
							ch.pos -= (long) ch.loop << 16;
						else
							ch.data = null;
					}
					if (ch.data == null)
						continue;
					// A sample -128..127 times volume 0..64 stays within ±8192, so two channels a
					// side stay within 16 bits.
					int v = ch.data[(int) (ch.pos >> 16)] * ch.volume;
					// panned left, right, right, left
					if ((c & 3) == 0 || (c & 3) == 3)
						left += v;
					else
						right += v;
					ch.pos += (long) (ch.freq * scale);
				}
			}
			// Dividing by os averages the oversampled sum before the gain is applied.
			left = left / os * gain >> 8;
			right = right / os * gain >> 8;
			if (stereo)
				mixbuf[i] = (clip(left) & 0xffff) | clip(right) << 16;
			else
				mixbuf[i] = clip(left + right);
			// a tick lasts 2.5 / tempo seconds
			if (!ended && ++frames >= rate * 5 / (2 * tempo)) {
				// At tempo 125 and 44100 Hz a tick is 44100*5/250 = 882 frames.
				frames = 0;
				nextTick();
			}
		}
	}

	static int clip(int v) {
		return Math.max(-32768, Math.min(32767, v));
	}

	void nextTick() {
		// Only the first tick of a row reads new notes; the other ticks apply volume slides,
		// clamped to 0..64.
		if (++tick < speed) {
			for (Channel ch : chan)
				ch.volume = Math.max(0, Math.min(64, ch.volume + ch.slide));
			return;
		}
		tick = 0;
		if (jump >= 0 || brk >= 0) {
			// A jump and a break together give the jump's order at the break's row; a break row of
			// 64 or more becomes row 0.
			order = jump >= 0 ? jump : order + 1;
			row = brk >= 0 && brk < 64 ? brk : 0;
		} else if (++row == 64) {
			row = 0;
			order++;
		}
		// A jump past the song's end ends it, or with loop set goes back to order 0.
		if (order >= mod.songLength) {
			if (!loop) {
				ended = true;
				return;
			}
			order = 0;
		}
		playRow();
	}

	/** starts the notes and effects of the current row */
	void playRow() {
		jump = brk = -1;
		int p = (mod.orders[order] * 64 + row) * chan.length * 4;
		for (Channel ch : chan) {
			int b0 = mod.patterns[p++] & 255, b1 = mod.patterns[p++] & 255;
			int b2 = mod.patterns[p++] & 255, param = mod.patterns[p++] & 255;
			// The sample number is split over the high nibbles of bytes 0 and 2, and the period is
			// 12 bits.
			int sample = (b0 & 0xf0) | b2 >> 4, period = (b0 & 15) << 8 | b1;
			if (sample > 0 && sample <= 31) {
				ch.sample = sample - 1;
				ch.volume = mod.volume[ch.sample];
			}
			// A note without a sample number uses the channel's last sample, which starts at 0.
			if (period > 0) {
				int s = ch.sample;
				ch.data = mod.samples[s];
				ch.pos = 0;
				ch.end = ch.data.length;
				ch.loop = 0;
				// a sample loops when its loop is over one word long
				if (mod.loopLength[s] > 1) {
					ch.end = Math.min(ch.end, (mod.loopStart[s] + mod.loopLength[s]) * 2);
					ch.loop = ch.end - mod.loopStart[s] * 2;
				}
				// finetune steps are eighths of a semitone
				ch.freq = CLOCK / period * Math.pow(2, mod.finetune[s] / 96.0);
			}
			ch.slide = 0;
			switch (b2 & 15) {
			case 0xA:
				// The up nibble takes precedence, so 0x35 slides up by 3.
				ch.slide = (param >> 4) > 0 ? param >> 4 : -(param & 15);
				break;
			case 0xB:
				jump = param;
				break;
			case 0xC:
				ch.volume = Math.min(param, 64);
				break;
			case 0xD:
				// The break row is stored as two decimal digits, so 0x32 means row 32.
				brk = (param >> 4) * 10 + (param & 15);
				break;
			case 0xF:
				if (param < 32)
					speed = param;
				else
					tempo = param;
				break;
			}
		}
	}
}
