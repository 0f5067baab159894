import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

public class voxel implements Effect
{
  // THE screen resolution
  static Dimension Screen;

  ResourceMaster resources;

  // the texture and its bump map
  j_bitmap Texture,Bumping;

  // sine-scaled length table
  int table[];
  // angle
  int ang;
  // buffer where all the magic will happen
  int buf[];

  DirectColorModel dcm;
  MemoryImageSource mis;
  Image Buffer;

  drawch fnt;

  Dimension Dim;

	public void precalc()
	{

		fnt = new drawch((Image)resources.get("images/font.gif"));
		
		buf = new int[512*256];
		Dim = new Dimension(512,256);
    
  		dcm = new DirectColorModel(24,0xff0000,0xff00,0xff);
        mis = new MemoryImageSource(512,256,dcm,buf,0,512);

        mis.setAnimated(true);
        mis.setFullBufferUpdates(true);
        Buffer = resources.getApplet().createImage(mis);

		Image tmp = (Image)resources.get("images/text.jpg");
		Image tmp2 = (Image)resources.get("images/textbump.jpg");
    
    	Texture=new j_bitmap(tmp);
        Bumping=new j_bitmap(tmp2);

  		Screen = new Dimension(512,256);

    // Compute a table of lengths scaled by a sine over the rows.
	table = new int[65536];  // 256x256 values
	int m = 0;
	for (int y = 0; y < (256); y++) 
	    for (int x = 0; x < (256); x++)
	    {
		table[m] = (int)((Math.sin(y/(128.0)*Math.PI))*x);
	        
	        // amplify the bump map, clamped to 255
		int v = (int)((Bumping.Src[m]&255)*1.4);
		if (v > 255) v = 255;
		// The bump map is changed in place, so precalc must run only once.
		Bumping.Src[m] = v;
	        m++;
	    }

	}

  private int min(int a,int b)
  {
   if (a<b) return a;  
   return b;
  }
  
  private int max(int a,int b)
  {
   if (a>b) return a;  
   return b;
  }

  public void draw(int map[], int offset, int angleFixed, int fovFixed, int time)
  {
    int watercolor;

    int yOffset = Screen.width/2;   // centre of each line
    int scale = 256;                  // number of lines
    int lineOffset = offset;
    int xOffset=0;
    int loop_c;
    
    double angle=angleFixed/65536.0;
    double fov=fovFixed/65536.0;
      
      Graphics testG = resources.getDrawGraphics();

      // random dark grey noise on a coarse grid
      for (int loop_a = 0; loop_a < Screen.height-4; loop_a+=4) 
      {
       for (int loop_b = 0; loop_b < Screen.width-4; loop_b+=4) 
       {
            // Random grey 0..15 written to every other pixel of every other row; the rest is
            // filled by averaging below.
            watercolor = (byte)(16.0*Math.random());
            watercolor = (watercolor<<16)+(watercolor<<8)+watercolor;

            buf[(loop_a)*Screen.width+loop_b] = watercolor;
            buf[(loop_a)*Screen.width+loop_b+2] = watercolor;
            
            buf[(loop_a+2)*Screen.width+loop_b] = watercolor;
            buf[(loop_a+2)*Screen.width+loop_b+2] = watercolor;
       }
       
            watercolor = (byte)(16.0*Math.random());
            watercolor = (watercolor<<16)+(watercolor<<8)+watercolor;

            buf[(loop_a)*Screen.width+Screen.width-2] = watercolor;
            buf[(loop_a+2)*Screen.width+Screen.width-2] = watercolor;
       
      }

       // fill the pixels between grid points with averages of their neighbours
       for (int loop_a = 0; loop_a < Screen.height-2; loop_a+=2) 
       {
        for (int loop_b = 0; loop_b < Screen.width-1; loop_b+=2) 
        { int rc, ac, bc, rc2;

            rc = buf[(loop_a)*Screen.width+loop_b];
            ac = buf[(loop_a)*Screen.width+loop_b+2];

            // Masking off each channel's low bit stops the sum from carrying into the next channel
            // before the halving.
            rc = ((rc&0xfefefe) + (ac&0xfefefe))>>1;
            buf[(loop_a)*Screen.width+loop_b+1] = rc;


            ac = buf[(loop_a+2)*Screen.width+loop_b];

            rc = buf[(loop_a)*Screen.width+loop_b];
            rc = ((rc&0xfefefe) + (ac&0xfefefe))>>1;
            buf[(loop_a+1)*Screen.width+loop_b] = rc;

            rc = buf[(loop_a)*Screen.width+loop_b];

            ac = buf[(loop_a+2)*Screen.width+loop_b];

            bc = buf[(loop_a)*Screen.width+loop_b+2];

            rc2 = buf[(loop_a+2)*Screen.width+loop_b+2];

            // The 0xfc mask clears two bits per channel so four values add without carry before
            // dividing by 4.
            rc = ((rc&0xfcfcfc) + (ac&0xfcfcfc) + (bc&0xfcfcfc) + (rc2&0xfcfcfc))>>2;

            buf[(loop_a+1)*Screen.width+loop_b+1] = rc;
        }
       }

    // repeat the left columns on the right edge
      for (int loop_a = 0; loop_a < Screen.height; loop_a++) 
      {
       // Copies columns 1..4 into the last four columns to hide the unfilled right edge.
       for (int loop_b = 1; loop_b <= 4; loop_b++)
	    buf[loop_a*Screen.width+Screen.width-loop_b] = buf[(loop_a)*Screen.width+loop_b];
      }
      
    // repeat rows into the bottom edge
      for (int loop_a = Screen.width*Screen.height-Screen.width*4; loop_a < Screen.width*Screen.height;loop_a++)
      {
   	 // The bottom four rows repeat rows eight lines above them.
   	 buf[loop_a] = buf[loop_a-Screen.width*8];   
      }
     

    // Loop through the lines; each line is traced outwards from its centre
    // in both directions, stepping through the table and one texture row.
    for (int x = 0; x < scale; x++) 
    {
	// The texture angle varies with the current line
        ang=(int)((((scale/2)-(x-(scale/2)))*(0.3))*fov+angle);
        
	int depth=0,oy=yOffset,oy2=yOffset,water=0,water2=0,from=yOffset,to=yOffset;
	int leftAng=ang,rightAng=ang+1;
        // 128 steps outward; depth moves one table row per step, so the heights follow the sine
        // profile.
        for (int i=0;i<128;i++) 
        {
            // Each line reads its own 256-pixel texture row; the &255 wraps the angle within it.
            loop_c=xOffset+(leftAng&255);
            int loop_d=xOffset+(rightAng&255);

	    int y=yOffset-table[depth+Bumping.Src[loop_c]];
            // Fills from the last height up to the new one with the previous texel, so each span
            // gets the color of the step before.
            for (int b = oy; b <= y; b++) 
		buf[lineOffset + b] = water;
	    water=Texture.Src[loop_c];

	    int y2=yOffset+table[depth+Bumping.Src[loop_d]];
            for (int b = y2; b <= oy2; b++) 
		buf[lineOffset + b] = water2;
	    water2=Texture.Src[loop_d];
            oy = y;
            oy2 = y2;
            depth+=256;
            leftAng--;
            rightAng++;
        }

        // The centre pixel averages the two halves' final colors.
        watercolor = ((water2&0xfefefefe)+(water&0xfefefefe))>>1;
        

	buf[lineOffset+yOffset]=watercolor ;
        xOffset += 256;
        lineOffset += Screen.width;
    }

    // Right-aligned captions appear as time passes each threshold.
    if (time>=400) fnt.draw_String_R("beginning at ant steps$",500,61,buf,Dim);
    if (time>=432) fnt.draw_String_R("i'm growing fast$",500,125,buf,Dim);
    if (time>=500) fnt.draw_String_R("soon i'll be a giant$",500,175,buf,Dim);
    if (time>=532) fnt.draw_String_R("and the revenge will be mine$",500,225,buf,Dim);


	mis.newPixels();
	testG.drawImage(Buffer,0,0,null);

    }

  public voxel(ResourceMaster res)
  {
    resources = res;
  }
}
