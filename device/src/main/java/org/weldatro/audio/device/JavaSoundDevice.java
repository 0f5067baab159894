/*
 * Plays PCM audio by pulling int samples from a source on its own thread, converting them to
 * signed little-endian bytes and writing them to a javax.sound.sampled SourceDataLine. init must
 * run before start, because it opens the line and picks the converter for the current format. run
 * loops until stop clears the thread field, the source returns -1 or an exception is caught, and
 * then closes the line. The gain methods use the line's master gain control, so they need an open
 * line.
 */
package org.weldatro.audio.device;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.weldatro.audio.AudioDataConverter;
import org.weldatro.audio.AudioException;
import org.weldatro.audio.BaseDevice;

/**
 * Audio output through javax.sound.sampled.
 */

public class JavaSoundDevice extends BaseDevice implements Runnable {

	static final int JSBUFSIZE = 5 * 1024;
	static final int BUFSIZE = 1024;

	/**
	 * Volatile so that stop(), called from another thread, is seen by the run loop, which checks
	 * this field on every pass.
	 */
	volatile Thread thread;
	AudioDataConverter ac;

	SourceDataLine line;

	public void stop() {
        thread = null;
    }

    void close() {
        if (line != null) {
            // The thread is still set only when the loop ended on end of source or on an error, so
            // queued data is played out; after stop() it is dropped.
            if (thread != null) {
                line.drain();
            }
            line.stop();
            line.close();
            line = null;
        }
    }

    void open() throws AudioException {

        // The frame size is the sample size, the frame rate equals the sample rate, and false
        // selects little-endian byte order.
        AudioFormat format = new AudioFormat(
        	AudioFormat.Encoding.PCM_SIGNED,
        	getSampleRate(),
        	getBits(),
        	getChannels(),
        	getSampleSize(),
        	getSampleRate(), false);

        // The SourceDataLine class is looked up once and cached in sourceDataLineClass.
        DataLine.Info info = new DataLine.Info(
        	sourceDataLineClass != null ? sourceDataLineClass
		: (sourceDataLineClass = classForName("javax.sound.sampled.SourceDataLine")),
        	format);

        if (!AudioSystem.isLineSupported(info)) {
            throw new AudioException("unsupported: "+info.toString());
        }

        try {
            line = (SourceDataLine) AudioSystem.getLine(info);
            line.open(format);
        } catch (LineUnavailableException e) {
            throw new AudioException("Unable to open the line: " + e);
        }
    }

    public String toString() {
        return "JavaSound Audio Out";
    }

	public int read() {
		return 255;
	}

    public float getGain() {
	return getGainControl().getValue();
    }

    public float getGainMin() {
	return getGainControl().getMinimum();
    }

    public void setGain(float gain) {
	getGainControl().setValue(gain);
    }

    public void start() throws AudioException {
        thread = new Thread(this);
        thread.setName(toString());
        thread.start();
	thread.setPriority(Thread.MAX_PRIORITY);
    }

    private static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
    }

    public FloatControl getGainControl() {
	return (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
    }

    public void run() {

	int intBuffer[] = new int [BUFSIZE];
	// Sized so that a full read of BUFSIZE ints converts in one go; for example, a sample size of
	// 4 gives 4096 bytes.
	byte[] buffer = new byte[intBuffer.length*getSampleSize()];

	line.start();

System.out.println("start");

	try {
	while (thread != null) {
		int nFrames = intBuffer.length;

		// With no source, the whole buffer is written unchanged on each pass, which keeps the line
		// fed; it holds zeros until a conversion fills it.
		if (source != null) {
			nFrames = source.read(intBuffer,0,intBuffer.length);
			if (nFrames == -1) break;
			ac.convert(intBuffer,0,buffer,0,nFrames);
		}

		int offs = 0;
		int len = nFrames * getSampleSize();

		// write() may accept less than requested, so keep writing the rest
		while (len > 0) {
		        int i = line.write(buffer,offs,len);
			offs += i; len -= i;
		}
        }
	} catch (Exception e) {
	    System.err.println("playback error: " + e);
	    e.printStackTrace();
	}

	close();
    }

    public void init(int format) throws AudioException {
	super.init(format);

	open();

	ac = AudioDataConverter.getConverter(getFormat());
if (line == null) {
	throw new AudioException("cannot open line output");
}
    }

    public float getGainMax() {
	return getGainControl().getMaximum();
    }

    static private Class sourceDataLineClass;
}
