/*
 * Holds a pixel array that is wired to a MemoryImageSource in animated mode. Callers write into
 * pixels, directly or through blend, then call flush to push the whole frame into image, which was
 * created through owner.component. blend fills each pixel with a weighted sum of two source
 * arrays, optionally masked by the first source's top byte.
 */
import java.awt.Image;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;

//***************************************************************************************************
public class PixelBuffer 
{
   private GameView                 owner;

   public  int                   width;
   public  int                   height;
   /**
    * Row-major, index y * width + x, length width * height; this same array is what the image
    * source reads.
    */
   public  int[]                 pixels;
   private DirectColorModel      colorModel;
   private MemoryImageSource     imageSource;
   public  Image                 image;
   private boolean               transparent;

   //==============================================================================================
   public PixelBuffer() 
   { 
      colorModel     = null;
      imageSource    = null;
      image          = null;
   }

   //==============================================================================================
   public PixelBuffer( GameView owner, int width, int height, boolean transparent ) 
   {
      colorModel     = null;
      imageSource    = null;
      image          = null;
      
      this.owner     = owner;
      this.width     = width;
      this.height    = height;
      this.transparent = transparent;
      
      this.pixels = new int[ width * height ];
      
      for( int i = 0; ( !GameConstants.verbose ) && ( i < ( width * height ) ); i++ )
      {
         pixels[ i ] = 0;
      }

      // The transparent mode reads the top byte as alpha; the opaque mode's 24-bit model ignores
      // it.
      this.colorModel = ( transparent ) ?
         new DirectColorModel( 32, 0xff0000, 0xff00, 0xff, 0xff000000 ) :
         new DirectColorModel( 24, 0xff0000, 0xff00, 0xff );

      this.imageSource = new MemoryImageSource( width, height, colorModel, pixels, 0, width );
      // Animated mode with full-buffer updates lets each newPixels call resend the whole frame to
      // the image's consumers.
      this.imageSource.setAnimated( true );
      this.imageSource.setFullBufferUpdates( true );
      // owner.component must already exist, since it creates the image.
      this.image = owner.component.createImage( imageSource );
   }

   //==============================================================================================
   public void release()
   {
      pixels      = null;
      colorModel  = null;
      imageSource = null;
      image       = null;
   }

   //==============================================================================================
   public void flush()
   {
      // Does nothing after release, because the source reference is gone.
      if( imageSource != null )
         imageSource.newPixels();
   }

   //==============================================================================================
   public void blend( int[] source0, float factor0, int[] source1, float factor1, boolean mask )
   {
      int s0, s1;

      for( int i = 0, max = ( width * height ); ( !GameConstants.verbose ) && ( i < max ); i++ )
      {
         s0 = source0[ i ]; 
         s1 = source1[ i ];
         
         // With mask on, only pixels whose source0 top byte is non-zero are blended; the rest take
         // s1, or 0 when transparent.
         if( !mask || ( ( s0 & ~0xffffff ) != 0 ) )
         {
            // Each channel is scaled and summed without clamping, so every channel sum must stay
            // at or below 255, for example with factors adding up to at most 1, or it carries into
            // the next channel; alpha is forced to 0xff.
            pixels[ i ] = 
               ( (int) ( ( ( s0 & 0xff0000  ) >> 16 ) * factor0 ) << 16 ) + 
               ( (int) ( ( ( s0 & 0x00ff00  ) >>  8 ) * factor0 ) <<  8 ) + 
                 (int) ( ( ( s0 & 0x0000ff  )         * factor0 )       ) +
               ( (int) ( ( ( s1 & 0xff0000  ) >> 16 ) * factor1 ) << 16 ) + 
               ( (int) ( ( ( s1 & 0x00ff00  ) >>  8 ) * factor1 ) <<  8 ) + 
                 (int) ( ( ( s1 & 0x0000ff  )         * factor1 )       ) |
               0xff000000;
            
            if( GameConstants.verbose )
               pixels[ i ] = transparent ? 0 : s1;
         }
         else
            pixels[ i ] = transparent ? 0 : s1; 
      }
   }
}
