package org.weldatro.audio;

/**
 * Thrown when an audio device cannot be set up or started.
 */
public class AudioException extends Exception {
	/**
	 * Carries only a message; ModPlayer.start catches it to try the next device.
	 */
	public AudioException(String message) {
		super(message);
	}
}
