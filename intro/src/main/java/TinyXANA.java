/*
 * Provides an abstract applet frame for a music-synced demo. init reads parameters, loads the
 * module and creates two equal-sized back images. start builds and starts the ModPlayer, then
 * launches a thread whose run calls the subclass's Main with the applet size. Frames are drawn
 * into draw_back, exchanged by swapBuffers and copied to the screen by paint, so callers must swap
 * before painting.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.mivafen.audio.player.Mod;
import org.mivafen.audio.player.ModPlayer;
import org.mivafen.audio.player.ModPlayerState;

public abstract class TinyXANA extends Applet implements Runnable {
	Mod mod = null;
	ModPlayer plyr;
	String modfile;

	int buflen;
	int oversamp;
	int gain;
	boolean repeat;
	int pausetime = 60;
	long lastpausetime;
	boolean running;
	Image back1, back2, show_back, draw_back;
	
	int _width;
	int _height;
	
	Thread _thread;

	public abstract void Main(int width, int height);
	public ModPlayerState getModState() {
		// Valid only after start has created plyr.
		return plyr.getState();
	}

	public void getModParams() {
		modfile = "music/reallycool.mod";
		String i = null;

		// Each numeric parameter is applied only when present; a non-numeric value throws
		// NumberFormatException, which init's catch does not handle.
		if ((i = getParameter("BUFLEN")) != null)
			this.buflen = Integer.parseInt(i);

		if ((i = getParameter("OVERSAMPLE")) != null)
			this.oversamp = Integer.parseInt(i);

		repeat = true;

		if ((i = getParameter("PAUSETIME")) != null)
			this.pausetime = Integer.parseInt(i);
	}

	public void loadMod() throws IOException {
		URL url = this.getClass().getResource(modfile);
		System.out.println(">>> "+ url.toString());
		InputStream is = url.openStream();
		mod = new Mod(new BufferedInputStream(is));
	}

	public void init() {
		try {
			getModParams();
			if (modfile == null) {
				return;
			}
			loadMod();
			
			back1 = createImage(this.bounds().width, this.bounds().height);
			back2 = createImage(this.bounds().width, this.bounds().height);
			draw_back = back1 ;
			show_back = back2 ;
		} catch (java.io.IOException e) {
			System.out.println("Could not load .mod file");
		}
	}
	
	/**
	 * After the exchange, draw_back is the image that was on screen, so the next frame is drawn
	 * off screen.
	 */
	public void swapBuffers()
	{
		Image temp = show_back ;  
		show_back = draw_back ;
		draw_back = temp ;
	}

	public Graphics getDrawGraphics()
	{
		return draw_back.getGraphics() ;
	}
	
	public void start() {

		if (plyr == null)
			plyr = new ModPlayer(mod);

		// Buffer length, oversampling and gain replace the player's own settings only when
		// positive.
		if (buflen > 0) {
			plyr.audiobuflen = buflen;
		}
		if (oversamp > 0) {
			plyr.oversample = oversamp;
		}
		if (gain > 0) {
			plyr.gain = gain;
		}
		plyr.loop = repeat;
		plyr.start();
		running = true;
		// The thread is created once per start; stop clears it, so a later start runs Main again
		// from the beginning.
		if (this._thread == null) {
			this._thread = new Thread(this);
			this._thread.start();
		}
	}
	
	public void run()
	{
		// _width and _height are set here, before Main, so paint cannot scale correctly until this
		// thread has begun.
		Dimension d = this.size() ;
		this._width = d.width ;
		this._height = d.height ;
		Main(_width, _height) ;
	}

	public void stop() {
		plyr.stop();
		running = false;
		if (this._thread != null && this._thread.isAlive())
			this._thread.stop();
		this._thread = null;
	}

	public synchronized void paint() {
		Graphics g = getGraphics();
		// Scales show_back to the applet size recorded in run.
		g.drawImage(show_back, 0, 0, _width, _height, null);
	}
}
