/*
 * Resolves file names against the applet class's resources and hands out either images, cached per
 * URL, or fresh input streams. It also passes through the applet and its screen and back-buffer
 * graphics, so effects need only this object.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

public class ResourceMaster {
	private TinyXANA app;

	/**
	 * Maps each resource URL to its Resource, so each URL's image is requested from the applet
	 * once.
	 */
	private Hashtable cache;

	public void add(Resource r) {
		cache.put(r.getRef(), r);
	}

	/**
	 * url.toString() runs before any null check, so filename must resolve. The first request for a
	 * URL creates and stores a Resource; later requests return the stored image.
	 */
	public Object get(String filename) {
		Resource t = null;

		URL url = app.getClass().getResource(filename);
		System.out.println(">>>>>>" + url.toString());
		t = (Resource) (cache.get(url));

		if (t != null) {
			return t.get();
		} else {
			t = new Resource(app, url);
			if (t != null) {
				add(t);
				return t.get();
			}
		}
		return null;
	}

	public InputStream getIS(String filename) {
		URL url = app.getClass().getResource(filename);
		
		InputStream x = null;
		// A name that does not resolve, or a stream that fails to open, yields null, so callers
		// must check the result.
		try {
			x = url.openStream();
		} catch (Throwable e) {
		}

		return x;
	}

	public Graphics getGraphics() {
		return app.getGraphics();
	}

	public Applet getApplet() {
		return app;
	}

	public Graphics getDrawGraphics() {
		return app.getDrawGraphics();
	}

	public ResourceMaster(TinyXANA a) {
		cache = new Hashtable();
		this.app = a;

	}
}
