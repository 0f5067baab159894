package org.weldatro.audio;

/**
 * A source that an audio device pulls its samples from.
 */
public interface PullAudioSource {
	/**
	 * Fills buf from offset with up to len samples.
	 * @return the number of samples given, or -1 at the end
	 */
	int read(int[] buf, int offset, int len);
}
