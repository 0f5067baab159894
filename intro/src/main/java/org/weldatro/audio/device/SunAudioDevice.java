/*
 * Plays audio through the sun.audio AudioPlayer by handing it an InputStream that pulls int
 * samples from a PullAudioSource and converts them to bytes on demand. setFormat always applies
 * one fixed format, and init sets that format and picks the converter. start needs a source set
 * through setPullSource, and stop removes the stream from the player.
 */
package org.weldatro.audio.device;

import java.io.InputStream;

import org.weldatro.audio.AudioDataConverter;
import org.weldatro.audio.AudioException;
import org.weldatro.audio.BaseDevice;
import org.weldatro.audio.PullAudioSource;

import sun.audio.AudioPlayer;

public class SunAudioDevice extends BaseDevice {
    protected PullAudioSource source;
    AudioDataConverter ac;
    Input input;
    
    static class Input extends InputStream {
        int[]   buffer;
        final SunAudioDevice   device;
        
        Input(SunAudioDevice device) {
            this.device = device;
        }
        
        public int read() {
            return 0xff;
        }

        /**
         * Each int sample becomes one byte here, so pos counts both. For example, with len 512 and
         * reads of 300 then 212, pos reaches 512. With no source, len is returned without touching
         * buf.
         */
        public int read(byte[] buf, int offset, int len) {
            if (device.source == null) {
                return len;
            }
            // The int buffer is reused and grows only when a request is larger than any before.
            if (buffer == null || buffer.length < len) {
                buffer = new int[len];
            }
            
            int pos = 0, count;
            
            while (pos < len) {
                count = device.source.read(buffer, 0, len-pos);
                if (count <= 0) {
                    // Returns the bytes gathered so far. Only when nothing was read does it pass
                    // on the source's 0 or -1.
                    return pos > 0 ? pos : count;
                }
                device.ac.convert(buffer, 0, buf, pos+offset, count);
                pos += count;
            }
            
            return pos;
        }
    }
    
    public SunAudioDevice() {
        input = new Input(this);
    }

    public void stop() {
        AudioPlayer.player.stop(input);
    }

    public String toString() {
        return "JDK 1.1 sun.audio, Audio Out";
    }
    
    // the sun.audio player supports only one fixed format
    public int setFormat(int format) {
        // The requested format is ignored.
        return super.setFormat(3731);
    }

    public void start() throws AudioException {
        if (source == null) {
            throw new AudioException("no audio source");
        }
        AudioPlayer.player.start(input);
        // Raises the priority of the shared player thread so playback keeps up.
        AudioPlayer.player.setPriority(Thread.MAX_PRIORITY);
    }

    public void init(int format) throws AudioException {
        setFormat(format);
        ac = AudioDataConverter.getConverter(getFormat());
    }

    public void setPullSource(PullAudioSource source) {
        this.source = source;
    }
}
