/*
 * Renders timed text lines onto a black frame. precalc loads the font, sizes a pixel array to the
 * applet and wraps it in an animated MemoryImageSource. Each draw clears the array, writes the
 * strings whose time has come, pushes the pixels, and draws the image onto the back buffer.
 */
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

public class clear implements Effect {
	ResourceMaster res;
	int size;
	int [] pantMap;
	Image pantImg;
	Dimension pantDim;
	int Source;
	int [] coltable;
	MemoryImageSource BufMIS;
	drawch fnt;

	public void precalc()
	{
		fnt = new drawch((Image)(res.get("images/font.gif")));
		pantDim = res.getApplet().getSize();
		size = pantDim.width*pantDim.height;

		pantMap = new int[size];
		// Pixels start with the alpha byte set, though the 24-bit DirectColorModel below has no
		// alpha mask.
		for (int i=0;i<size;i++)
			pantMap[i] = 0xFF << 24 ;

		BufMIS = new MemoryImageSource(pantDim.width,pantDim.height,new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF),pantMap, 0, pantDim.width);
	    BufMIS.setAnimated(true);
	    BufMIS.setFullBufferUpdates(true);

	    pantImg = res.getApplet().createImage(BufMIS);		
	}
	
	public void draw(int[] scr, int w, int h, int time, int arg2) {
				
		for (int i=0;i<size;i++)
			pantMap[i] = 0 ;
	
		// time is 100*order + row from Start, so 632 is order 6, row 32. Vertical lines show from
		// 632 through 799, and horizontal lines from 832 on, each once its threshold passes.
		if (time < 800)	 
	  	{
			// The trailing $ is not in drawch's character table, so it is skipped without moving
			// the pen.
			if (time >= 632)
				fnt.draw_String_V("i'm the future$",300,10,pantMap,pantDim);
			if (time >= 700)
				fnt.draw_String_V("i'm the matrix$",350,20,pantMap,pantDim);
			if (time >= 732)
				fnt.draw_String_V("i'm java$",400,30,pantMap,pantDim);
	  	}
		if (time >= 832)
			fnt.draw_String("there is no time$",20,50,pantMap,pantDim);
		if (time >= 900)
			fnt.draw_String("there is no space$",20,100,pantMap,pantDim);
		if (time >= 932)
			fnt.draw_String("so eat this shit$",20,150,pantMap,pantDim);

	    // newPixels pushes the rewritten array into pantImg before it is drawn at the origin.
	    BufMIS.newPixels();
	    
	    res.getDrawGraphics().drawImage(pantImg,0,0,null);
	}

	public clear(ResourceMaster r) {
		res = r;
	}

}
