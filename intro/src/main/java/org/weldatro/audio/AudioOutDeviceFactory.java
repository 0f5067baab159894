package org.weldatro.audio;

import java.util.Enumeration;
import java.util.Vector;

/**
 * AudioOutDeviceFactory makes it possible to register additional AudioDevice's.
 */
public class AudioOutDeviceFactory {
	Vector deviceNames = new Vector();
	Vector disabled = new Vector();
	boolean nosound = false;
	final static String AUDIO_OUT_JDK11 = "org.weldatro.audio.device.SunAudioDevice";
	final static String AUDIO_OUT_IE4 = "org.weldatro.audio.device.DirectSoundDevice";
	final static String AUDIO_OUT_JS = "org.weldatro.audio.device.JavaSoundDevice";

	/** This function is used to "disable" audio-devices from the command line.
	 * Recognized options: -nosound, -nojs, -nods, -nosun.
	 * @param arg parse command-line arguments
	 */
	public void initArgs(String[] arg) {
		if (arg == null) {
			return;
		}

		String s;
		for (int i = 0; i < arg.length; i++) {
			// Options must match exactly; a repeated option adds a duplicate entry, which
			// contains() still handles.
			s = arg[i];

			if (s.equals("-nosound")) {
				nosound = true;
			}

			// disables the JavaSound device
			if (s.equals("-nojs")) {
				disabled.addElement(AUDIO_OUT_JS);
			}
			// disables the DirectSound device
			if (s.equals("-nods")) {
				disabled.addElement(AUDIO_OUT_IE4);
			}
			if (s.equals("-nosun")) {
				disabled.addElement(AUDIO_OUT_JDK11);
			}
		} // for
	} // initArgs

	/**
	 * Registration order is probe order: DirectSound first, then JavaSound, then the Sun device;
	 * addDevice appends after these.
	 */
	public AudioOutDeviceFactory() {
		deviceNames.addElement(AUDIO_OUT_IE4);
		deviceNames.addElement(AUDIO_OUT_JS);
		deviceNames.addElement(AUDIO_OUT_JDK11);
	}

	public void addDevice(String DeviceName) {
		deviceNames.addElement(DeviceName);
	}

	/**
	 * Loops through all registered AudioDevices by name and tries to get the
	 * first it could load
	 * 
	 * @return an AudioDevice that implements AudioOutDevice
	 */
	public AudioOutDevice getAudioOutDevice() {
		AudioOutDevice load = null;
		if (nosound)
			return null;
		Enumeration e = deviceNames.elements();
		while (e.hasMoreElements()) {
			// A disabled or failing device gives null and the next name is tried; null is returned
			// when none loads.
			load = silentLoadAudioOutDevice(e.nextElement().toString());
			if (load != null) {
				return load;
			}
		}
		return load;
	}

	/** utility function for creating an AudioDevice
	 * @param DeviceClassName an AudioDevice implemenation as a class
	 * @return the device, or null if it could not be instantiated
	 */
	static AudioOutDevice loadDevice(String DeviceClassName) {
		try {
			System.out.println(DeviceClassName);
			// Needs a public no-argument constructor; any Exception, including a failed cast,
			// becomes null.
			return (AudioOutDevice) Class.forName(DeviceClassName).newInstance();
		} catch (Exception _e) {
			return null;
		}
	}

	/**
	 * Tries to load the specified audio-device. If audio-devices are filtered
	 * out at the command-line or the device is not available null is returned.
	 * else an instantiaded audio-device is returned.
	 * 
	 * @param DeviceClassName
	 *            name of the audio-device that should be instantiasted....
	 * @return an audio-device that has been instantiated or null if none of the
	 *         above requirements are met
	 */
	protected AudioOutDevice silentLoadAudioOutDevice(String DeviceClassName) {
		// Matched by exact class name, as registered or added by disableDevice.
		if (disabled.contains(DeviceClassName)) {
			System.out.println("disabled: " + DeviceClassName);
			return null;
		}
		AudioOutDevice out = null;
		// Errors such as a missing class dependency escape loadDevice's Exception catch and are
		// logged here instead.
		try {
			out = loadDevice(DeviceClassName);
		} catch (Error _e) {
			System.out.println("failed: " + DeviceClassName + " reason:"
					+ _e.toString());
		}
		return out;
	}
	
	/**
	 * Adds the class of the given audio-device to the disabled list.
	 * @param n the audio-device that should not be loaded again
	 */
	public void disableDevice(AudioOutDevice n)
	{
		String name = n.getClass().getName();
		System.out.print(name);
		// getName gives the fully qualified name that Class.forName uses, so later loads of this
		// class are skipped.
		disabled.addElement(name);
	}
}
