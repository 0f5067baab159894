import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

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
          Image tmpim = orig;
          // wait until its "size" is known
          while (tmpim.getWidth (null)==-1)
          {
          }
          int width=tmpim.getWidth(null);
          int height=tmpim.getHeight(null);
	  Dim = new Dimension(width,height);
          Src = new int[width*height];
          PixelGrabber PGrab = new PixelGrabber(tmpim,0,0, width, height, Src,0,width);
          PGrab.grabPixels();
          // On an aborted grab the error is only printed, so Src may stay partly filled.
          if ((PGrab.status() & ImageObserver.ABORT)!=0)
          {
               System.err.println ("Error while grabbing pixels from the texture");
          }
       } catch (Exception e)
       {
          // Any failure leaves Src and Dim null if they were not yet assigned.
          System.out.println ("Error while trying to load texture :  "+e);
       }
 
    }

}
