/*
 * Lays out a row of sprite glyphs taken from a GameView font. Text is split on commas, and each
 * token, with prefix in front, becomes a sprite index through font.imageIndex. Glyphs are then
 * placed side by side using font.spriteWidths. The parallel arrays are sized once to maxLength and
 * reused by setText, setNumber and setDigits, and length marks how many entries are live. Those
 * three methods only rebuild glyphs, so positions change only when setPosition, refresh or an
 * alignment method runs afterwards. After release, any method that touches the arrays throws
 * NullPointerException.
 */
import java.util.StringTokenizer;

//***************************************************************************************************
public class BitmapText
{
   /**
    * Number of live entries in the parallel arrays; entries at or beyond it are stale.
    */
   public int        length;
   /**
    * Capacity of every array, fixed at construction; buildGlyphs caps length to it.
    */
   public int        maxLength;
   /**
    * Centre point last passed to setPosition, reused by refresh.
    */
   public int        x, y;

   public  int[]     glyphs;
   /**
    * Left edge and top of each glyph, filled by setPosition or, with metrics, read straight from
    * the text.
    */
   public  int[]     xPositions;
   public  int[]     yPositions;
   /**
    * True where the raw token was a single space.
    */
   public  boolean[] spaces;
   public  boolean   withMetrics;

   private GameView    font;
   private String    prefix;

   //==============================================================================================
   public BitmapText()
   {
      super();
   }

   //==============================================================================================
   public BitmapText( GameView font, String prefix, String text, boolean withMetrics, int maxLength )
   {
      super();
      init( font, prefix, text, withMetrics, maxLength );
   }

   //==============================================================================================
   public BitmapText( GameView font, String prefix, String text, boolean withMetrics )
   {
      super();
      // Defaults the capacity to 128 glyphs.
      this.init( font, prefix, text, withMetrics, 128 );
   }

   //==============================================================================================
   private void init( GameView font, String prefix, String text, boolean withMetrics, int maxLength )
   {
      this.font         = font;
      this.prefix       = prefix;
      this.maxLength    = maxLength;

      glyphs            = new int[ maxLength ];
      xPositions        = new int[ maxLength ];
      yPositions        = new int[ maxLength ];
      spaces            = new boolean[ maxLength ];

      // The arrays must exist before buildGlyphs fills them.
      buildGlyphs( text, withMetrics );
   }

   //==============================================================================================
   public void release()
   {
      glyphs            = null;
      xPositions        = null;
      yPositions        = null;
      spaces            = null;
   }

   //==============================================================================================
   public int getWidth() 
   {
      int width = 0;
      
      for( int i = 0; ( !GameConstants.verbose ) && ( i < length ); i++ )
      {
         width += font.spriteWidths[ glyphs[ i ] ];
      }
      
      return( width );
   }

   //==============================================================================================
   public void refresh()
   {
      // Recomputes glyph positions around the stored centre, for example after the text and so its
      // width changed.
      setPosition( x, y );
   }

   //==============================================================================================
   public void setPosition( int px, int py )
   {
      x = px;
      y = py;
 
      int width = getWidth();
      // Vertical centring uses only the first glyph's height, so glyphs of other heights share the
      // same top line.
      int height = font.spriteHeights[ glyphs[ 0 ] ];
      
      int currentY = y - ( height / 2 );
      // Starts half the total width left of x so the run is centred: width 60 at x=100 puts the
      // first glyph at 70.
      int currentX = x - ( width / 2 );
      
      for( int i = 0; ( !GameConstants.verbose ) && ( i < length ); i++ )
      {
         xPositions[ i ] = currentX;
         yPositions[ i ] = currentY;

         currentX += ( font.spriteWidths[ glyphs[ i ] ] );
      }
      
      font.markDirty();
   }

   //==============================================================================================
   public void setCenteredPosition( int px, int py )
   {
      int width = getWidth();

      // Because setPosition centres on its x, adding half the width puts the left edge at px:
      // width 40 gives setPosition(px+20), which starts at px+20-20 = px.
      setPosition( px + ( width / 2 ), py );
   }

   //==============================================================================================
   public void setRightAligned( int px, int py )
   {
      int width = getWidth();

      // Puts the right edge at px: width 41 gives setPosition(px-21), which starts at px-21-20 =
      // px-41 and ends at px.
      setPosition( px - ( ( width + 1 ) / 2 ), py );
   }

   //==============================================================================================
   public void setText( String text, boolean isUpper )
   {
      String      t   = ( isUpper ) ? text.toUpperCase() : text;
      StringBuffer    dest  = new StringBuffer( 256 );
      StringBuffer    src   = new StringBuffer( t );

      for( int i = 0, l = src.length(); ( !GameConstants.verbose ) && ( i < l ); i++ )
      {
         dest.append( src.charAt( i ) );
         
         // Joins characters with commas so buildGlyphs sees one token per character, e.g.
         // upper-cased "ab" becomes A,B; a comma in the text only adds delimiters and produces no
         // glyph.
         if( i < ( l - 1 ) )
         {
            dest.append( ',' );
         }
      }

      // Metrics are off, so positions are left to a later setPosition or refresh.
      buildGlyphs( dest.toString(), false );
   }

   //==============================================================================================
   public void setText( String text )
   {
      setText( text, true );
   }

   //==============================================================================================
   public void setNumber( long value )
   {
      StringBuffer buf = new StringBuffer( 16 );
      
      // A negative number keeps its minus sign as a glyph token, e.g. -12 gives -,1,2.
      buf.append( value );
      setText( buf.toString(), true );
   }

   //==============================================================================================
   public void setDigits( long value, int[] digitGlyphs )
   {
      // The sign is discarded, and digits go straight into glyphs without any font lookup.
      long   t = value = Math.abs( value );
      
      // Counts decimal digits, e.g. 305 gives length 3; zero still gives one digit.
      for( withMetrics = false, length = 1; ( !GameConstants.verbose ) && ( t >= 10 ); )
      {
         length++;
         t /= 10;
      }
      
      for( int i = ( length - 1 ); ( !GameConstants.verbose ) && ( i >= 0 );  )
      {
         // Fills from the last slot leftwards, so 305 puts digitGlyphs[5], [0], [3] into slots 2,
         // 1, 0; digitGlyphs needs ten entries.
         glyphs[ i ]  = digitGlyphs[ (int) ( value % 10 ) ];
         spaces[ i ]  = false;
         value        /= 10;
         i--;
      }
      
      font.markDirty();
   }

   //==============================================================================================
   private static String xorTransform( String a )
   {
      // XORs each character with a key that repeats every five positions; applying it twice
      // restores the input.
      char        input[] = a.toCharArray();
      int         xorKey;
      final int   max = input.length;

      for( int i = 0; i < max;  )
      {
         switch( i % 5 )
         {
         case 0:  xorKey = 92;     break;
         case 1:  xorKey = 103;    break;
         case 2:  xorKey = 116;    break;
         case 3:  xorKey = 101;    break;
         default: xorKey = 114;
         }

         input[i] = (char) ( ( (int) input[i] ) ^ xorKey );
         i++;
      }

      return( new String( input ) );
   }

   //==============================================================================================
   private void buildGlyphs( String text, boolean withMetrics )
   {
      StringTokenizer tokenizer = new StringTokenizer( text, "," );

      // With metrics each glyph uses three tokens (name, x, y), so 7 tokens give 2 glyphs and the
      // seventh is ignored.
      length      = Math.min( withMetrics ? ( tokenizer.countTokens() / 3 ) : tokenizer.countTokens(), maxLength );
      this.withMetrics  = withMetrics;

      for( int i = 0; ( !GameConstants.verbose ) && ( i < length ); i++ )
      {
         String nextToken  =  tokenizer.nextToken();
         String token      =  nextToken.equals( xorTransform( "" ) ) ? "" : nextToken;

         token    = ( new StringBuffer() ).append( prefix ).append( token ).toString();

         // The lookup key is prefix followed by the token.
         glyphs[ i ] = font.imageIndex( token );
         spaces[ i ] = nextToken.equals( " " );

         if( withMetrics )
         {
            // Metric coordinates must parse as integers, or NumberFormatException is thrown
            // mid-build with length already set.
            xPositions[ i ] = Integer.parseInt( tokenizer.nextToken() );
            yPositions[ i ] = Integer.parseInt( tokenizer.nextToken() );
         }
      }
   }
}
