/*
 * Holds an image requested through the applet, together with the URL that serves as its cache key.
 */
import java.applet.Applet;
import java.net.URL;

public class Resource {
	Object r;
	URL ref;

	public URL getRef() {
		return ref;
	}

	public Object get() {
		return r;
	}

	public Resource(Applet a, URL ref) {
		r = a.getImage(ref);
		this.ref = ref;
	}
}
