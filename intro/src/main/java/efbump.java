/*
 * Renders a bump-mapped picture lit by a moving light into a screen-sized pixel buffer, then
 * overlays timed lines of text. precalc must run before draw. It loads the font, the colour image
 * and the bump image, builds the shading table, and links pantMap to pantImg through a
 * MemoryImageSource. Each draw call shades pantMap with dobump, writes text into the same array,
 * flushes it with newPixels and draws pantImg.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class efbump 
{
	ResourceMaster resources;

	Thread killme = null;
	int pixelCount;

	Image virtImg;
	Graphics virtGraf;

	int[] pantMap;
	Image pantImg;
	Dimension pantDim;
	
	int[] textMap;
	Dimension textDim;

	int[] bumpMap;
	Dimension bumpDim;

	int Source;

	int[] coltable;	

	MemoryImageSource BufMIS;

	drawch fnt;

	// rotation angle
	float angle = 0;

	public void precalc()
	{
		fnt = new drawch((Image)resources.get("images/font.gif"));
		
		
		pantDim = resources.getApplet().getSize();
		pixelCount = pantDim.width*pantDim.height;

		pantMap = new int[pixelCount];
		// Shading table with 256 light levels by 256 channel values, indexed as level<<8 plus
		// channel. Rows below 224 scale the channel toward black, and the top 32 rows blend it
		// toward white.
		coltable = new int[256*256];

		for (int i=0; i<256-32; i++)
		{
			for (int j=0; j<256; j++)
			{
				coltable[j+(i<<8)] = (j*i)/(256-32);
			}	
		}

		for (int i=0; i<32; i++)
		{
			for (int j=0; j<256; j++)
			{
				// At level 255 (i=31), channel 0 maps to (0+255*31)/32 = 247, a near-white
				// highlight.
				coltable[j+((i+256-32)<<8)] = (j*(32-i)+255*i)/32;
			}	
		}

		for (int i=0; i<pixelCount; i++)
		{
			pantMap[i]=0xff000000;
		}

		BufMIS = new MemoryImageSource(pantDim.width, pantDim.height, 
			new DirectColorModel(
				24,0xff0000,0xff00,0xff),
			pantMap,0,pantDim.width);
		BufMIS.setAnimated(true);
		BufMIS.setFullBufferUpdates(true);
			
		
		pantImg = resources.getApplet().createImage(BufMIS);
		virtImg = resources.getApplet().createImage(pantDim.width, pantDim.height);
		virtGraf = virtImg.getGraphics();
	
		try {
			Image tmpimx  = (Image) resources.get("images/savage.jpg");

			// Waits until the image reports a width, or has failed to load.
			while (tmpimx.getWidth(null)==-1&&(Toolkit.getDefaultToolkit().checkImage(tmpimx,-1,-1,null)&ImageObserver.ERROR)==0){Thread.sleep(10);}

			int width = tmpimx.getWidth(null);
			int height = tmpimx.getHeight(null);
			
			textDim = new Dimension(width,height);
			textMap = new int[width*height];
			
			PixelGrabber PGrab = new PixelGrabber(tmpimx,0,0,width,height,textMap,0,width);
		
			PGrab.grabPixels();

			tmpimx  = (Image) resources.get("images/bump.jpg");

			while (tmpimx.getWidth(null)==-1&&(Toolkit.getDefaultToolkit().checkImage(tmpimx,-1,-1,null)&ImageObserver.ERROR)==0){Thread.sleep(10);}

			width = tmpimx.getWidth(null);
			height = tmpimx.getHeight(null);
			
			bumpDim = new Dimension(width,height);
			bumpMap = new int[width*height];
			
			PGrab = new PixelGrabber(tmpimx,0,0,width,height,bumpMap,0,width);
		
			PGrab.grabPixels();

			for (int i=0; i<bumpDim.width*bumpDim.height; i++)
			{
				// Keeps only the low byte, so the bump image is read as heights 0 to 255 taken
				// from its blue channel.
				bumpMap[i] &= 0xff;
			}
		

		}
		catch(Exception e){System.out.println(e);}
	


	}

	private void dobump(int u1, int u2)
	{
		int el=256-2;
		int eca=512-2;

		// Walks rows 1 to 254 and columns 1 to 510, so every neighbour read stays inside the
		// array. The ±512 neighbour offsets and the +2 step at each row end assume that texture,
		// bump map and screen rows are all 512 pixels wide.
		int c=textDim.width+1;

		for (int u3=u2; u3<u2+el; u3++)
		{
		 for (int u4=u1; u4<u1+eca; u4++)
		 {
			int nz = Math.abs(u4+bumpMap[c-1]-bumpMap[c+1]);
			int nz2 = Math.abs(u3+bumpMap[c-512]-bumpMap[c+512]);

			int dif2 = 0;
			// Brightness falls off with the squared distance between the light offset and the
			// bump-tilted pixel. For example, nz=64 and nz2=0 give 255-64 = 191, which is shifted
			// to select table row 191. Large offsets clamp to row 0, which is black.
			if ((nz<120)&&(nz2<120)) dif2 = 255-((nz*nz+nz2*nz2)>>6)<<8; else dif2=0;
			if (dif2<0) dif2=0;
			int tx = textMap[c];

			int rr=coltable[dif2+(tx&255)]
				+(coltable[dif2+((tx&0xff00)>>8)]<<8)
				+(coltable[dif2+((tx&0xff0000)>>16)]<<16);
			
			pantMap[c]=rr;

			  c++;
		 }
		 c=c+2;
		}
	}

	public void draw(int[] map, int w, int h, int time, int phase)
	{
		// The two sines at different rates move the light along a looping path across the picture.
		dobump(-256 + (int)(125*Math.sin((double)angle/16)),-120 + (int)(80*Math.sin((double)angle/20)));
		angle++;
	
		// Text lines appear one by one as the time passes each threshold, drawn over the
		// fresh bump frame.
		if (time>=100) fnt.draw_String("hi, world!$",25,25,pantMap,pantDim);
		if (time>=132) fnt.draw_String("i'm a simple intro$",50,50,pantMap,pantDim);		
		if (time>=200) fnt.draw_String("born in the world of java$",25,75,pantMap,pantDim);		
		if (time>=232) fnt.draw_String("maybe a day, java intros$",25,125,pantMap,pantDim);		
		if (time>=300) fnt.draw_String("will be as good as ASM ones$",50,150,pantMap,pantDim);		
		if (time>=332) fnt.draw_String("by now, enjoy this$",75,175,pantMap,pantDim);		

		
		// Pushes the updated pantMap into pantImg before it is drawn.
		BufMIS.newPixels();
		
		Graphics testG = resources.getDrawGraphics();
		testG.drawImage(pantImg,0,0,null);
		
	}

	public efbump(ResourceMaster res)
	{
		resources = res;
	}

}
