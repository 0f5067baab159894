package org.weldatro.audio.device;

import static org.junit.Assert.*;

import org.junit.Test;

/** Opens this module's copy of the device through the ALSA stand-in in stubs/asound.conf. */
public class JavaSoundDeviceTest {
	@Test
	public void opensTheLineAtTheSampleRate() throws Exception {
		JavaSoundDevice d = new JavaSoundDevice();
		d.init(3696);
		// open() passes getSampleRate() as the frame rate, so the two must match.
		assertEquals(d.getSampleRate(), d.line.getFormat().getFrameRate(), 0);
		d.close();
	}
}
