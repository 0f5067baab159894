/*
 * Runs the show's effects against one applet host that is built once. setUp makes a hidden host
 * and a ResourceMaster, then points the applet's draw_back at the shared image back; each effect
 * draws into it, and at() reads its pixels back. The last test shows the applet in a frame and
 * waits for its main thread to end.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Draws the show's effects on the shipped resources, and runs the applet, with a Frame and an
 * AppletStub standing in for the browser.
 */
public class ShowTest {
	static final int YELLOW = 0xFFCC00;
	static Start app;
	static ResourceMaster res;
	static BufferedImage back;

	/** puts the applet, 512x256, in a frame, with a stub that loads images and has no params */
	static Start host(boolean visible) {
		// A single proxy implements both interfaces, so getAppletContext can return the proxy
		// itself. Any other method returns null.
		Object stub = Proxy.newProxyInstance(ShowTest.class.getClassLoader(),
				new Class[] { AppletStub.class, AppletContext.class }, (proxy, m, args) -> {
					switch (m.getName()) {
					case "getAppletContext":
						return proxy;
					case "getImage":
						return Toolkit.getDefaultToolkit().getImage((java.net.URL) args[0]);
					case "isActive":
						return true;
					default:
						return null;
					}
				});
		Start start = new Start();
		start.setStub((AppletStub) stub);
		Frame frame = new Frame();
		frame.setLayout(null);
		frame.add(start);
		start.setBounds(0, 0, 512, 256);
		frame.setSize(520, 300);
		// addNotify creates the frame's native peers, so the applet can make images even when the
		// frame is never shown.
		frame.addNotify();
		frame.setVisible(visible);
		return start;
	}

	@BeforeClass
	public static void setUp() {
		app = host(false);
		res = new ResourceMaster(app);
		// Effects draw into draw_back, so the tests read what they drew through back.
		app.draw_back = back = new BufferedImage(512, 256, BufferedImage.TYPE_INT_RGB);
	}

	static int at(int x, int y) {
		// Alpha is masked off so that colours compare as plain RGB.
		return back.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	public void bumpShowsItsCaptionsFromTime100() {
		efbump bump = new efbump(res);
		bump.precalc();
		// Times 99 and 100 bracket the moment the caption appears at (30,30).
		bump.draw(new int[0], 512, 256, 99, 0);
		assertNotEquals(YELLOW, at(30, 30));
		bump.draw(new int[0], 512, 256, 100, 0);
		assertEquals(YELLOW, at(30, 30));
		assertNotEquals(YELLOW, at(55, 55));
	}

	@Test
	public void voxelShowsItsRightAlignedCaptionsFrom400() {
		voxel v = new voxel(res);
		v.precalc();
		// This draw takes its time as the last argument, not as the fourth.
		v.draw(new int[0], -100, 0, 0, 399);
		assertNotEquals(YELLOW, at(495, 65));
		v.draw(new int[0], -100, 0, 0, 400);
		assertEquals(YELLOW, at(495, 65));
		// the grey noise (0 to 15), averaged between its grid points above the bottom edge, stays grey
		for (int i = 0, p; i < 512 * 248; i++)
			if (((p = v.buf[i]) >> 16 & 255) < 16)
				assertEquals(p >> 16 & 255, p & 255);
	}

	@Test
	public void clearShowsVerticalCaptionsFrom632UntilTime800() {
		clear c = new clear(res);
		c.precalc();
		c.draw(new int[0], 512, 256, 631, 0);
		assertEquals(0, at(309, 12));
		c.draw(new int[0], 512, 256, 632, 0);
		assertEquals(YELLOW, at(309, 12));
		// By time 832 the first caption's pixel is dark again, while a pixel of a later caption at
		// (22,52) is yellow.
		c.draw(new int[0], 512, 256, 832, 0);
		assertEquals(0, at(309, 12));
		assertEquals(YELLOW, at(22, 52));
	}

	@Test
	public void modelsAreDrawnAboutTheMiddle() {
		test3d t = new test3d(res);
		t.precalc();
		// The image is cleared first so that a pixel that is not 0 can only come from the model.
		back.getGraphics().clearRect(0, 0, 512, 256);
		t.draw(new int[0], 512, 256, 0, 0);
		assertNotEquals(0, at(256, 128));
		esc1 e = new esc1(res);
		e.precalc();
		back.getGraphics().clearRect(0, 0, 512, 256);
		e.draw(new int[0], 512, 256, 0, 0);
		assertNotEquals(0, at(344, 128));
		assertEquals(0, at(100, 128));
	}

	@Test(timeout = 10000)
	public void aFontThatFailsToLoadEndsTheWait() {
		// The constructor must return even though the image can never load.
		new drawch(Toolkit.getDefaultToolkit().getImage("no-such-font.gif"));
	}

	@Test(timeout = 180000)
	public void theAppletPlaysTheSongThroughToMainsReturn() throws Exception {
		Start show = host(true);
		show.init();
		show.start();
		Thread main = show._thread;
		main.join();
		// When the main thread ends, the song must be at order 11.
		assertEquals(11, show.getModState().order);
		show.stop();
	}
}
