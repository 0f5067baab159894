/*
 * Plays audio through a Java Sound SourceDataLine, pulling int samples from the inherited source
 * on a dedicated thread, converting them to little-endian signed PCM bytes and writing them to the
 * line. init must run before start: it opens the line for the device's format and picks the
 * matching AudioDataConverter. start launches run, which loops until stop clears the shared
 * volatile thread field or the source reports end of data. run then closes the line, draining
 * buffered sound only when it ended without stop.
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

public class JavaSoundDevice extends BaseDevice implements Runnable {
    static final int JSBUFSIZE = 1024*5;
    static final int BUFSIZE   = 1024;

    /**
     * Cleared by stop from another thread; volatile so the loop in run sees the change.
     */
    volatile Thread thread;
    AudioDataConverter ac;
    SourceDataLine line;

    public JavaSoundDevice() {
    }

    public void stop() {
        thread = null;
    }

    void close() {
        if (line != null) {
            // A null thread means stop was called, so buffered sound is discarded rather than
            // played out.
            if (thread != null) {
                line.drain();
            }
            line.stop();
            line.close();
            line = null;
        }
    }

    void open() throws AudioException {
        // The frame size passed is getSampleSize() bytes, the frame rate equals the sample rate,
        // and the final false selects little-endian byte order.
        AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                                             getSampleRate(),
                                             getBits(),
                                             getChannels(),
                                             getSampleSize(),
                                             getSampleRate(),
                                             false);
        // The SourceDataLine class is looked up once and cached in the static field for later
        // opens.
        DataLine.Info   info = new DataLine.Info(
                                           sourceDataLineClass != null 
                                           ? sourceDataLineClass
                                           : (sourceDataLineClass = classForName("javax.sound.sampled.SourceDataLine")),
                                           format); 

        if (!AudioSystem.isLineSupported(info)) {
            throw new AudioException("unsupported: " + info.toString());
        }

        try {
            line = (SourceDataLine)AudioSystem.getLine(info);
            line.open(format);
        } catch (LineUnavailableException e) {
            throw new AudioException("Unable to open the line: " + e);
        }
    }

    public String toString() {
        return "JavaSound Audio Out";
    }

    public int read() {
        return 0xff;
    }

    public float getGain() {
        return getGainControl().getValue();
    }

    public float getGainMin() {
        return getGainControl().getMinimum();
    }

    public float getGainMax() {
        return getGainControl().getMaximum();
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

    private static java.lang.Class  sourceDataLineClass;
    private static Class classForName(String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public FloatControl getGainControl() {
        // Needs an open line: before init or after close has nulled line, this call fails.
        return (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
    }

    public void run() {
        int[]   sbuf    = new int[BUFSIZE];
        byte[]  buf;
        int     count, bcount, spos;

        // Each int read from the source becomes getSampleSize() bytes, so if that is 4, the
        // 1024-int buffer needs 4096 bytes.
        buf = new byte[sbuf.length * getSampleSize()];

        line.start();

        System.out.println("start");

        try {
            while (thread != null) {
                // With no source attached, the whole byte buffer is written unchanged, which is
                // silence while it still holds its initial zeros.
                count = sbuf.length;
                if (source != null) {
                    count = source.read(sbuf, 0, sbuf.length);
                    // A count of -1 ends playback with thread still set, so close drains the line.
                    if (count == -1) {
                        break;
                    }

                    ac.convert(sbuf, 0, buf, 0, count);
                }


                // For example, 300 ints at 4 bytes each give 1200 bytes to write.
                bcount = count * getSampleSize();
                spos = 0;
                // the line may accept only part of the data per call
                while (bcount > 0) {
                    count = line.write(buf, spos, bcount);
                    spos += count;
                    bcount -= count;
                }
            }
        }
        catch (Exception e) {
            System.err.println("playback error: " + e);
            e.printStackTrace();
        }

        // Runs on every exit path, including after a playback error.
        close();
    }

    public void init(int format) throws AudioException {
        super.init(format);
        open();
        ac = AudioDataConverter.getConverter(getFormat());

        // This check follows the converter lookup, so getConverter runs even when no line was
        // opened.
        if (line == null) {
            throw new AudioException("cannot open line output");
        }
    }
}
