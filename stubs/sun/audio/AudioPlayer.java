/*
 * Stand-in for sun.audio.AudioPlayer, which the JDK dropped after Java 8. It holds only what
 * SunAudioDevice calls: the shared player thread, start(InputStream) and stop(InputStream). Each
 * started stream is read as 8 kHz mono u-law bytes and played through javax.sound.sampled's
 * default output until it ends or is stopped.
 */
package sun.audio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer extends Thread {
	public static final AudioPlayer player = new AudioPlayer();

	static final AudioFormat ULAW = new AudioFormat(AudioFormat.Encoding.ULAW, 8000, 8, 1, 1, 8000, false);

	private final Hashtable<InputStream, SourceDataLine> lines = new Hashtable<>();

	private AudioPlayer() {
		super("sun.audio player");
		setDaemon(true);
		start();
	}

	public synchronized void start(InputStream in) {
		try {
			SourceDataLine line = AudioSystem.getSourceDataLine(ULAW);
			line.open(ULAW);
			line.start();
			lines.put(in, line);
			notify();
		} catch (LineUnavailableException | IllegalArgumentException e) {
			System.out.println("sun.audio player: " + e);
		}
	}

	public synchronized void stop(InputStream in) {
		SourceDataLine line = lines.remove(in);
		if (line != null)
			line.close();
	}

	private synchronized InputStream[] playing() throws InterruptedException {
		while (lines.isEmpty())
			wait();
		return lines.keySet().toArray(new InputStream[0]);
	}

	public void run() {
		byte[] buf = new byte[1024];
		try {
			while (true) {
				for (InputStream in : playing()) {
					SourceDataLine line = lines.get(in);
					// a stream stopped since playing() is not read again
					if (line == null)
						continue;
					int n;
					try {
						n = in.read(buf, 0, buf.length);
					} catch (IOException e) {
						n = -1;
					}
					if (n > 0) {
						line.write(buf, 0, n);
					} else {
						// the stream has ended: play out what is queued, then let the line go
						line.drain();
						stop(in);
					}
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
