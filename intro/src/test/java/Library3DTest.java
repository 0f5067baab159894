/*
 * Tests the 3D library on the JVM: loading an Object3D from an in-memory binary stream, the two
 * depth sorts of a Camera's face buffer, textured rendering into an int pixel array, and loading a
 * texture from an image file. Each test builds its input itself and then checks the public fields
 * of Face3D, Vertex3D and Camera directly.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

public class Library3DTest {
	@Test
	public void readsAModelWithAPaletteAndUVs() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(3);
		out.writeInt(1);
		// Nine floats, three points of three coordinates each, one of them with z at 1.
		for (float f : new float[] { 0, 0, 0, 1, 0, 0, 0, 1, 0 })
			out.writeFloat(f);
		out.write(new byte[] { 0, 0, 0, 1, 0, 2 });
		out.write(new byte[] { 2, 1, 2, 3, 4, 5, 6, 1 });
		out.writeInt(3);
		for (float f : new float[] { 0.1f, 0, 0.9f, 0, 0.5f, 0.5f })
			out.writeFloat(f);
		Object3D o = new Object3D(new ByteArrayInputStream(bytes.toByteArray()), 9, 9, 9, false, false);
		Face3D f = o.f_list[0];
		// The face's colour comes from the 4, 5 and 6 written just after the face's first two
		// bytes.
		assertArrayEquals(new float[] { 4, 5, 6 }, new float[] { f.r, f.g, f.b }, 0);
		assertEquals(1, f.z, 1e-6);
		// the face crosses the texture's seam in u, so its low corner moves up by 256
		assertArrayEquals(new float[] { 281.6f, 230.4f, 128 }, new float[] { f.vv1.u, f.vv2.u, f.vv3.u }, 1e-3f);
		// The v values 0, 0 and 0.5 come out as 0, 0 and 128 in the same way.
		assertArrayEquals(new float[] { 0, 0, 128 }, new float[] { f.vv1.v, f.vv2.v, f.vv3.v }, 1e-3f);
	}

	@Test
	public void bothDepthSortsGiveFarToNear() {
		// The same check runs for buf_sort and then buf_sort2, and Random is seeded with the
		// sort's index so that each run gets a fixed set of 60 depths.
		for (int sort = 0; sort < 2; sort++) {
			Camera cam = new Camera(45, 10, 1000, 100);
			Random r = new Random(sort);
			for (int i = 0; i < 60; i++) {
				Face3D f = new Face3D();
				f.d = r.nextInt(1000);
				cam.buf_append(f, f.d);
			}
			if (sort == 0)
				cam.buf_sort();
			else
				cam.buf_sort2();
			for (int i = 0; i < 60; i++) {
				// After sorting, zlist and Faces must still be paired, so each face sits beside
				// its own depth.
				assertEquals(cam.zlist[i], cam.Faces[i].d, 0);
				// The depths must never rise along the list, which means far faces come first.
				assertTrue(i == 0 || cam.zlist[i - 1] >= cam.zlist[i]);
			}
		}
	}

	static Vertex3D vertex(int sx, int sy, int u, int v) {
		Vertex3D p = new Vertex3D();
		// The test's screen has its centre at (256,128) and 128 pixels a unit at z 1, so sx 100
		// maps to x -1.21875.
		p.x = (sx - 256) / 128f;
		p.y = (sy - 128) / 128f;
		p.z = 1;
		p.u = u;
		p.v = v;
		return p;
	}

	@Test
	public void texturedRenderMapsTheTextureOntoTheFace() {
		Camera cam = new Camera(45, 10, 1000, 10);
		cam.textMap = new int[256 * 256];
		// Each texel holds its own index, so a pixel's low byte is its u and the bits above are
		// its v.
		for (int i = 0; i < cam.textMap.length; i++)
			cam.textMap[i] = i;
		Face3D f = new Face3D();
		// on screen (100,20), (300,20), (100,220), with u and v counted from the first corner
		f.vv1 = vertex(100, 20, 0, 0);
		f.vv2 = vertex(300, 20, 200, 0);
		f.vv3 = vertex(100, 220, 0, 200);
		cam.buf_append(f, 1);
		int[] m = new int[512 * 256];
		cam.buf_render_tex(256, 128, m, 512, 256);
		for (int[] p : new int[][] { { 150, 120 }, { 110, 30 }, { 180, 60 } }) {
			int t = m[p[1] * 512 + p[0]];
			assertEquals(p[0] - 100, t & 255, 1);
			assertEquals(p[1] - 20, t >> 8, 1);
		}
		// The point (250,200) lies outside the triangle, since (250-100)+(200-20) is 330, more
		// than 200, so it stays 0.
		assertEquals(0, m[200 * 512 + 250]);
		// a face reaching past every edge of the target is clipped to it
		f.vv1 = vertex(-100, -50, 0, 0);
		f.vv2 = vertex(700, -50, 800, 0);
		f.vv3 = vertex(-100, 750, 0, 800);
		cam.buf_append(f, 1);
		cam.buf_render_tex(256, 128, m, 512, 256);
		for (int[] p : new int[][] { { 10, 10 }, { 300, 100 }, { 500, 20 }, { 100, 250 } }) {
			int t = m[p[1] * 512 + p[0]];
			// With u running 800 over 800 pixels from x -100, u is x+100 wrapped to a byte, so x
			// 300 gives 144.
			assertEquals(p[0] + 100 & 255, t & 255, 1);
			assertEquals(p[1] + 50 & 255, t >> 8, 1);
		}
	}

	@Test
	public void aTextureOfAnySizeIsScaledTo256By256() throws IOException {
		File file = File.createTempFile("texture", ".png");
		file.deleteOnExit();
		// A 64x32 image whose left half is red, which becomes 4 texels a pixel across and 8 down
		// once it is 256x256.
		BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 32, 32);
		ImageIO.write(img, "png", file);
		Camera cam = new Camera(45, 10, 1000, 10, file.getPath());
		assertEquals(256 * 256, cam.textMap.length);
		// Texel column 120 comes from source column 30, which is red; column 130 comes from column
		// 32, which is black.
		assertEquals(0xFF0000, cam.textMap[200 * 256 + 120] & 0xFFFFFF);
		assertEquals(0, cam.textMap[200 * 256 + 130] & 0xFFFFFF);
	}

	/**
	 * The timeout turns a wait that never ends into a failure, so the test cannot hang on a file
	 * that cannot be found.
	 */
	@Test(timeout = 10000, expected = IllegalArgumentException.class)
	public void aMissingTextureFailsTheCamera() {
		new Camera(45, 10, 1000, 10, "no-such-texture.png");
	}
}
