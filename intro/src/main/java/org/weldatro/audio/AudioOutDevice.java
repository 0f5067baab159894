package org.weldatro.audio;

/**
 * An audio output device, as made by AudioOutDeviceFactory.
 */
public interface AudioOutDevice {
	/**
	 * A device may settle on another rate or channel count, which callers read back after init.
	 */
	void init(int format_id) throws AudioException;

	int getSampleRate();

	int getChannels();

	void setPullSource(PullAudioSource source);

	void start() throws AudioException;

	void stop();
}
