package org.weldatro.audio;

import java.util.Dictionary;

/** 
 * Base implementation of the Audio Device. Contains required set/get methods of
 * the AudioFormat and the PullAudioSource interface
 * all the audio-device implementations are based on this.
 */
public abstract class BaseDevice implements AudioOutDevice {
	int formatID;

	protected PullAudioSource source; // audiosource

	public abstract void stop();

	// encoding is determined by format bits
	public int getEncoding() {
		return (formatID & 0x880);
	}

	public int getFormat() {
		return formatID;
	}

	public int setFormat(int fmt) {
		// No validation; unrecognized bits make the rate, bit and channel getters return 0.
		this.formatID = fmt;
		return getFormat();
	}

	public int getSampleSize() {
		// Bytes per frame, e.g. 16-bit stereo gives 2*2 = 4 and 8-bit mono gives 1; 0 if either
		// field is unrecognized.
		return (getBits() / 8) * getChannels();
	}

	/** sampling rate from the low 5 bits of the format */
	public int getSampleRate() {
		int hertz;
		switch (formatID & 0x1f) {
		case 17:
			hertz = 22050;
			break;
		case 16:
			hertz = 44100;
			break;
		case 18:
			hertz = 11025;
			break;
		case 19:
			hertz = 8000;
			break;
		default:
			// Unknown rate codes give 0, so callers must not divide by this rate without checking.
			hertz = 0;
		}
		return hertz;
	}

	/**
	 * @param info
	 *            is unused.
	 */
	public void setProperties(Dictionary info) {
	}

	/** bits per channel sample, taken from the format bits */
	public int getBits() {
		int bits;
		// Both mask bits set means 16 bits; only 0x400 set means 8.
		switch (formatID & 0x440) {
		case 1024:
			bits = 8;
			break;
		case 1088:
			bits = 16;
			break;
		default:
			bits = 0; // no bits in this type.
		}
		return bits;
	}

	/** needs to be implemented by the audio-devices
	 * @see org.weldatro.audio.AudioOutDevice
	 * @throws org.weldatro.audio.AudioException
	 */
	public abstract void start() throws AudioException;

	/** nearly the same as setFormat.
	 * @see org.weldatro.audio.AudioOutDevice
	 * @param format_id the audio format id
	 */
	public void init(int format_id) throws AudioException {
		setFormat(format_id);
	}

	/** number of channels, taken from the format bits */
	public int getChannels() {
		int iChannels;
		// Both mask bits set means stereo; only 0x200 set means mono.
		switch (formatID & 0x220) {
		case 512:
			iChannels = 1;
			break;
		case 544:
			iChannels = 2;
			break;
		default:
			iChannels = 0; // no info about channels
		}
		return iChannels;
	}

	/** sets the audiosource for this device.
	 * where does the audiodevice get data from.
	 * @param source the source the device pulls audio data from
	 * @see org.weldatro.audio.PullAudioSource
	 */
	public void setPullSource(PullAudioSource source) {
		this.source = source;
	}
}
