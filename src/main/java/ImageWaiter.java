import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * An {@code ImageWaiter} is a {@link Semaphore} that is released once a call
 * to {@link ImageObserver#imageUpdate} reports that all bits of an image have
 * been loaded, or that loading failed or was aborted, so a thread blocked in
 * {@link Semaphore#acquire()} can go on.
 */
public class ImageWaiter extends Semaphore implements java.awt.image.ImageObserver 
{
  //===============================================================================================
  public synchronized boolean imageUpdate( Image img, int flags, int x, int y, int w, int h )
  {
    if( ( flags & ( ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT ) ) != 0 )
    {
      release();
      return( false );
    }
    else
    {
      return( true );
    }
  }
}
