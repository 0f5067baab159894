/*
 * Checks the order in which AudioOutDeviceFactory probes its devices, how command-line flags drop
 * devices, and that devices added by class name come after the ones built in.
 */
package org.weldatro.audio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.weldatro.audio.device.JavaSoundDevice;
import org.weldatro.audio.device.SunAudioDevice;

public class AudioOutDeviceFactoryTest {
	/**
	 * Public and static with a no-argument constructor, so that the factory can be given it by
	 * class name.
	 */
	public static class TestDevice extends BaseDevice {
		public void start() {
		}

		public void stop() {
		}
	}

	static AudioOutDeviceFactory factory(String... args) {
		AudioOutDeviceFactory f = new AudioOutDeviceFactory();
		f.initArgs(args);
		return f;
	}

	@Test
	public void probesInOrderSkippingWhatDoesNotLoad() {
		// DirectSound is not there, so JavaSound comes first, then the Sun device
		assertTrue(factory().getAudioOutDevice() instanceof JavaSoundDevice);
		assertTrue(factory("-nojs").getAudioOutDevice() instanceof SunAudioDevice);
		assertNull(factory("-nojs", "-nosun").getAudioOutDevice());
		// -nods puts the DirectSound class's name into disabled.
		assertTrue(factory("-nods").disabled.contains("org.weldatro.audio.device.DirectSoundDevice"));
		assertNull(factory("-nosound").getAudioOutDevice());
	}

	@Test
	public void addedDevicesComeLastAndDisabledOnesAreSkipped() {
		AudioOutDeviceFactory f = factory("-nosun");
		f.addDevice(TestDevice.class.getName());
		// With -nosun, JavaSound is first; once it is disabled, the added TestDevice is what is
		// left.
		f.disableDevice(f.getAudioOutDevice());
		assertTrue(f.getAudioOutDevice() instanceof TestDevice);
	}
}
