package org.weldatro.audio.device;

import java.io.InputStream;

import org.weldatro.audio.AudioDataConverter;
import org.weldatro.audio.AudioException;
import org.weldatro.audio.BaseDevice;
import org.weldatro.audio.PullAudioSource;

import sun.audio.AudioPlayer;

/**
 * Audio output device which uses the sun.audio API (JDK 1.1 audio).
 *
 * <p>audio is fed to sun.audio.AudioPlayer
 */
public class SunAudioDevice extends BaseDevice {

	protected PullAudioSource source;
        AudioDataConverter ac;

	Input input = new Input();

	public void stop() {
		AudioPlayer.player.stop(input);
	}

	/**
	 * Pulled by AudioPlayer on its own thread; each value read fills one byte position.
	 */
	class Input extends InputStream {

		int[] b;

		public int read() {
			return 0xff;
		}
		public int read(byte buf[], int offs, int len) {

			// Without a source, buf is left as it was but reported as filled.
			if (source == null) return len;

			// The int buffer only grows and is reused between calls.
			if (b == null || b.length < len)
				b = new int[len];

			int pos = 0;
			for (; pos < len;) {
				int i = source.read(b,0,len-pos);
				if (i <= 0) return pos > 0 ? pos : i;
				ac.convert(b,0,buf,offs+pos,i);
				pos += i;
			}
			return pos;
		}
	}

	public String toString() {
		return "JDK 1.1 sun.audio, Audio Out";
	}

	public int setFormat(int format) {
		// sun.audio needs a fixed output format, the requested one is ignored
		return super.setFormat(3731);
	}

	public void start() throws org.weldatro.audio.AudioException {
		if (source == null)
			throw new org.weldatro.audio.AudioException("no audio source");

		AudioPlayer.player.start(input); 
	        AudioPlayer.player.setPriority(Thread.MAX_PRIORITY);
        }

        /**
         * The requested format is ignored, so the converter always matches the fixed format.
         */
        public void init(int format) throws org.weldatro.audio.AudioException {
        	setFormat(format);
		ac = AudioDataConverter.getConverter(getFormat());
        }

	public void setPullSource(PullAudioSource source) {
		this.source = source;
	}
}
