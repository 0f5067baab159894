/*
 * Draws text from a font strip image into an int pixel array. The constructor grabs the strip's
 * pixels and keys out pure blue. textchar maps a character to a glyph index, and textOffs gives
 * each glyph's starting column, with the glyph's width being the gap to the next entry. The three
 * draw methods copy glyph pixels row by row into a target d.width wide: left to right, top to
 * bottom, or right-aligned. Zero pixels are skipped so the background shows through.
 */
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

class drawch {
	int [] textMap;
	Dimension textDim;
	/**
	 * There are 44 entries for 43 characters, so textOffs[z+1] always exists; 'i' at index 8 spans
	 * columns 89 to 93, 4 pixels wide.
	 */
	int textOffs[] = { 
				0, 11, 22, 32, 43, 54, 64, 77, 89, 93, 105, 116, 132, 143, 154, 165, 176, 185, 196, 207, 218, 229,
				245, 256, 267, 278, 286, 297, 309, 320, 331, 343, 354, 365, 376, 387, 391, 395, 399, 403, 412, 424, 430,
				434 
	};
	/**
	 * A character's position here is its glyph index into textOffs.
	 */
	char textchar[] = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
			'z', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.', ',',
			':', '!', '?', 'k', '/', '\"' };
	
	int num_char = textchar.length;
	
	/**
	 * Places text with its top-left corner at x, y. Characters outside textchar, such as capitals,
	 * are skipped without advancing, and a space advances 5 pixels. Nothing clips, so the text
	 * must fit inside target.
	 */
	public void draw_String(String text, int x, int y, int[] target, Dimension d) {
		int k;
		int i = 0, z = 0;
		int Source = 0;

		int length = text.length();
		char key;
		k = x + (y * d.width);
		while (i < length) {
			int tar = k;
			key = text.charAt(i);

			z = 0;
			while (z < num_char && key != textchar[z])
				z++;

			if (key == ' ') {
				k = k + (5);
			} else if (z != num_char) {
				Source = textOffs[z];
				int length_of_ch = (textOffs[z+1]-Source) ;

				for (int h = 0; h < textDim.height; h++) {
					for (int q = 0; q < length_of_ch; q++) {
						if (textMap[Source] != 0) {
							target[tar]=textMap[Source];
						}
						Source++;
						tar++;
					}
					// These skips land Source and tar on the glyph's next row in the strip and in
					// the target.
					Source += (textDim.width -length_of_ch);
					tar   += (d.width-length_of_ch);
				}
				k+=length_of_ch;
			}
			i++;
		}
	}

	/**
	 * Stacks characters downward, one every 16 target rows, each centred in a 20-pixel column
	 * starting at x; a space also advances 16 rows.
	 */
	public void draw_String_V(String text, int x, int y, int[] target, Dimension d) {
		int k;
		int i = 0, z = 0;
		int Source = 0;

		int length = text.length();
		char key;
		k = x + (y * d.width);
		while (i < length) {
			int tar = k;
			key = text.charAt(i);

			z = 0;
			while (z < num_char && key != textchar[z])
				z++;

			if (key == ' ') {
				k = k + (d.width*16);
			} else if (z != num_char) {
				Source = textOffs[z];
				// For example, the 11-pixel 'a' gets (20 - 11) >> 1 = 4 pixels of left margin.
				int length_of_ch = (textOffs[z+1]-Source) ;

				// centre the glyph in a 20 pixel wide column
				tar+=((20-length_of_ch) >> 1);
				for (int h = 0; h < textDim.height; h++) {
					for (int q = 0; q < length_of_ch; q++) {
						if (textMap[Source] != 0) {
							target[tar]=textMap[Source];
						}
						Source++;
						tar++;
					}
					Source += (textDim.width -length_of_ch);
					tar += (d.width-length_of_ch);
				}
				k+=(d.width*16);
			}
			i++;
		}
	}

	/**
	 * Right-aligns text so its last glyph ends just left of x. It walks the string backward,
	 * moving the pen left by each glyph's width before drawing it, or by 5 for a space. Example:
	 * 'ab' at x = 100 puts 'b' in columns 89 to 99 and 'a' in 78 to 88.
	 */
	public void draw_String_R(String text, int x, int y, int[] target, Dimension d) {
		int k;
		int i = 0, z = 0;
		int Source = 0;

		int length = text.length();
		char key;
		k = x + (y * d.width);
		i = length-1;
		while (i >= 0) {
			int tar = k;
			int length_of_ch;
			key = text.charAt(i);

			z = 0;
			while (z < num_char && key != textchar[z])
				z++;

			if (key == ' ') {
				k = k - (5);
			} else if (z != num_char) {
				Source = textOffs[z];
				length_of_ch = (textOffs[z+1]-Source) ;
				k-=length_of_ch;
				tar-=length_of_ch;

				for (int h = 0; h < textDim.height; h++) {
					for (int q = 0; q < length_of_ch; q++) {
						if (textMap[Source] != 0) {
							target[tar]=textMap[Source];
						}
						Source++;
						tar++;
					}
					Source += (textDim.width -length_of_ch);
					tar   += (d.width-length_of_ch);
				}
			}
			i--;
		}
	}
	
	drawch(Image img) {
		try {
			// Waits until the image's size is known, because PixelGrabber needs real
			// dimensions, or until the image has failed to load.
			while(img.getWidth(null)==-1&&(Toolkit.getDefaultToolkit().checkImage(img,-1,-1,null)&ImageObserver.ERROR)==0)
			{Thread.sleep(10);}
			
			int width = img.getWidth(null);
			int height = img.getHeight(null);
			// Draw methods step through textMap in rows textDim.width apart and copy
			// textDim.height rows per glyph.
			textDim = new Dimension(width,height);
			textMap = new int[width * height];
			int [] ImageMap = new int [width * height];
			PixelGrabber grabber=new PixelGrabber(img,0,0,width,height,ImageMap,0,width);
			grabber.grabPixels();
			if ((grabber.status() & ImageObserver.ABORT) != 0)
				System.err.println("Error while grabbing pixels from the texture");
			// pure blue pixels are transparent, marked 0, which no opaque pixel can be
			for (int i = 0; i < width * height; i++)
				if ((ImageMap[i]&0xFFFFFF)!=0xFF)
					textMap[i] = ImageMap[i];
				else
					textMap[i] = 0;
		} catch (Exception e) {
			// If the failure comes before textMap is allocated, it stays null.
			System.out.println("Error while trying to load texture :  " + e);
		}
	}

}
