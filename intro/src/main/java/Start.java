/*
 * Plays the demo's timeline. It builds the effects around one shared ResourceMaster, runs each
 * effect's precalc, then plays four phases in turn. Each phase loop polls the module player,
 * draws, swaps the back buffers and paints. It leaves once the module's order number reaches its
 * bound, so the phases cover orders 0 to 3, 4 to 5, 6 to 7 and 8 to 10.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import org.mivafen.audio.player.ModPlayerState;

public class Start extends TinyXANA {
	public void Main(int width, int height) {
		int size = width * height;
		int[] pant = new int[size];

		ResourceMaster Resman = new ResourceMaster(this);
		test3d myesc = new test3d(Resman);
		esc1 myesc1 = new esc1(Resman);
		clear mycolor = new clear(Resman);
		efbump mybump = new efbump(Resman);
		voxel myvoxel = new voxel(Resman);

		double roty = 0.0, rotx = 0.0, rotz = 0.0;

		myesc.precalc();
		mybump.precalc();
		myesc1.precalc();
		myvoxel.precalc();
		mycolor.precalc();

		int j = 0;
		float pos = 0.0f;
		drawch bm = new drawch((Image) Resman.get("images/font.gif"));

		for (; j < 4;) {
			ModPlayerState state = this.getModState();
			int i = state.row;
			j = state.order;
			// The time value packs order and row; for example order 2, row 15 gives 215.
			int o = 100 * j + i;
			mybump.draw(pant, width, height, o, 0);
			this.swapBuffers();
			this.paint();
		}

		for (; j < 6;) {
			ModPlayerState state = this.getModState();
			int i = state.row,o=0;
			j = state.order;
			i++;
			o = 100 * j + i;
			// rotx and roty are passed scaled by 65536. roty swings between -5 and 5 once per 520
			// of rotx, about 433 frames at 1.2 per frame. The first argument stays at -100 until
			// rotz starts growing at order 5.
			myvoxel.draw(pant, -(int) (100 * java.lang.Math.cos(rotz)),(int) (rotx * 65536), (int) (roty * 65536), o);
			this.swapBuffers();
			this.paint();
			rotx += 1.2;
			roty = 5 * Math.sin(Math.PI * rotx / (260));
			if (j>=5)
				rotz += 0.1;
		}
		for (; j < 8;) {
			ModPlayerState state = this.getModState();
			int i = state.row;
			j = state.order;
			int o = 100 * j + i;
			mycolor.draw(pant, width, height, o,0);
			Graphics g = this.getDrawGraphics();
			// Thirty gray bars 10 pixels high are drawn over the clear effect's image. Their y
			// follows cos(pos/20 + k*π/15) and their width sin(pos + k*π/15), with pos advancing
			// 0.1 per frame.
			for (int k = 0; k < 30; k++) {
				g.setColor(Color.gray);
				g.fillRect(0, (int) (128.0 + Math.cos(pos / 20 + k * Math.PI / 15) * 110), (int) (200.0 + Math.sin(pos+ k * Math.PI / 15) * 80), 10);
			}
			pos+=0.1;
			myesc1.draw(pant, width, height, 0, 0);
			this.swapBuffers();
			this.paint();
		}

		for (; j < 11;) {
			ModPlayerState state = this.getModState();
			int i = state.row;
			j = state.order;
			int o = 100 * j + i;
			mycolor.draw(pant, width, height, o,0);
			myesc.draw(pant, width, height, o, 0);
			this.swapBuffers();
			this.paint();
		}
		
	}
}
