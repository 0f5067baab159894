import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;

/**
 * Holds an image's ARGB pixels in Src, row by row, with size in Dim.
 */
class j_bitmap {

    int Src[];
    Dimension Dim;

    public j_bitmap(Image orig)
    {
      try 
      {
          // wait until its "size" is known, or the image has failed to load
          while (orig.getWidth (null)==-1&&(Toolkit.getDefaultToolkit().checkImage(orig,-1,-1,null)&ImageObserver.ERROR)==0)
          {
              Thread.sleep(10);
          }
          int width=orig.getWidth(null);
          int height=orig.getHeight(null);
	  Dim = new Dimension(width,height);
          Src = new int[width*height];
          PixelGrabber PGrab = new PixelGrabber(orig,0,0, width, height, Src,0,width);
          PGrab.grabPixels();
          if ((PGrab.status() & ImageObserver.ABORT)!=0)
          {
               throw new IOException ("Error while grabbing pixels from the texture");
          }
       } catch (Exception e)
       {
          // a bitmap with no pixels or only some is not made
          throw new IllegalArgumentException ("Error while trying to load texture",e);
       }
 
    }

}
