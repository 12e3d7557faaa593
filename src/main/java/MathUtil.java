/*
 * Static numeric helpers: random integers, percentages, clamps and range tests, distances,
 * degree-based angles and trigonometry, interpolation, ordinal suffixes and factorials. Every
 * random value comes from one shared Random that is created when the class loads and replaced by
 * reseed. The other public methods depend only on their arguments.
 */
import java.util.Random;

//***************************************************************************************************
public final
class MathUtil
{
   private static Random   random;

   static
   {
      // Seeds the generator at class load, so randomInt works before any explicit reseed.
      reseed();
   }

   //==============================================================================================
   static public void reseed()
   {
      // Seeded from the clock, so two reseeds within the same millisecond repeat the same
      // sequence.
      random   = new Random( System.currentTimeMillis() );
   }

   //==============================================================================================
   static
   public int randomInt( int min, int max )
   {
      // Arguments may come in either order; randomInt(5, 2) draws from 2 to 5 inclusive.
      int   maxVal = Math.max( min, max );
      int   minVal = Math.min( min, max );

      // The remainder of nextInt lies between -(n-1) and n-1, so its absolute value is 0..n-1;
      // with n=4 and min 2 this gives 2..5.
      return( Math.abs( random.nextInt() % ( maxVal - minVal + 1 ) ) + minVal );
   }

   //==============================================================================================
   static
   public int ratioPercent( int a, int b )
   {
      // Integer division truncates, e.g. ratioPercent(1, 3) is 33; a b of zero throws
      // ArithmeticException.
      return( a * 100 / b );
   }
   
   //==============================================================================================
   static
   public float percentage( float a, float p )
   {
      // Returns p percent of a, e.g. percentage(200, 15) is 30.
      return( a * p / 100 );
   }
   
   //==============================================================================================
   static
   public int clampInt( int v, int min, int max )
   {
      return( ( v < min ) ? min : ( v > max ) ? max : v );
   }
   
   //==============================================================================================
   static
   public float clampFloat( float v, float min, float max )
   {
      return( ( v < min ) ? min : ( v > max ) ? max : v );
   }
   
   //==============================================================================================
   static
   public long clampLong( long v, long min, long max )
   {
      return( ( v < min ) ? min : ( v > max ) ? max : v );
   }
   
   //==============================================================================================
   static
   public boolean hasFlag( int t, int f )
   {
      // True if any bit of f is set in t, not all of them, e.g. hasFlag(6, 3) is true through the
      // shared bit of value 2.
      return( ( t & f ) != 0 );
   }

   //==============================================================================================
   static
   public float distance( float ax, float ay, float bx, float by )
   {
      return( (float) Math.sqrt( distanceSquared( ax, ay, bx, by ) ) );
   }

   //==============================================================================================
   static
   public float distanceSquared( float ax, float ay, float bx, float by )
   {
      float dx = bx - ax; 
      float dy = by - ay; 
      
      // Skips the square root, so it suits comparisons against a squared radius.
      return( ( dx * dx + dy * dy ) );
   }

   //==============================================================================================
   static
   public boolean inRangeInt( int value, int min, int max )
   {
      return( value >= min && value <= max );
   }

   //==============================================================================================
   static
   public boolean inRangeLong( long value, long min, long max )
   {
      return( value >= min && value <= max );
   }

   //==============================================================================================
   static
   public float angleDegrees( float sx, float sy, float ex, float ey )
   {
      // Returns a heading in [0, 360) from start to end: 0 toward negative y, 90 toward positive
      // x, 180 toward positive y and 270 toward negative x; identical points give 0.
      double       x = ( ex - sx );
      double       y = ( ey - sy );
      float        retVal;
      double       angle;
      
      if( x == 0.0 )
      {
         retVal = ( y > 0.0 ) ? 180.0f : 0.0f;
      }
      else if( y == 0.0 )
      {
         retVal = ( x > 0.0 ) ? 90.0f : 270.0f;
      }
      else
      {
         // Both deltas are non-zero here, so x / y cannot divide by zero; dx 1, dy -1 gives
         // atan(-1) = -45, and 0 - (-45) = 45.
         angle = Math.atan( x / y ) * 180.0 / Math.PI;

         if( x < 0.0 )
         {
            // Quadrant offsets turn the atan result into a full-circle heading: dx -1, dy -1 gives
            // atan(1) = 45, and 360 - 45 = 315.
            retVal = (float) ( ( ( y < 0.0 ) ? 360.0 : 180.0 ) - angle );
         }
         else
         {
            retVal = (float) ( ( ( y < 0.0 ) ?   0.0 : 180.0 ) - angle );
         }
      }
      
      return( retVal );
   }

   //==============================================================================================
   static
   public float angleDifference( float sa, float ea )
   {
      // Signed turn from sa to ea, e.g. 350 to 10 is -340, corrected to 20; only one correction is
      // applied, so the inputs should differ by less than 540.
      float   t = ( ea - sa );

      if( t > 180 )
      {
         t -= 360;
      }
      else if( t < -180 )
      {
         t += 360;
      }

      return( t );
   }

   //==============================================================================================
   static
   public int sign( int a )
   {
      // Returns -1, 0 or 1 by dividing the value by its magnitude.
      return( ( a == 0 ) ? 0 : a / Math.abs( a ) );
   }

   //==============================================================================================
   static
   public float sinDegrees( int a )
   {
      // The int and float overloads all convert degrees to radians before the library call.
      return( (float) Math.sin( a * Math.PI / 180.0 ) );
   }
   
   //==============================================================================================
   static
   public float cosDegrees( int a )
   {
      return( (float) Math.cos( a * Math.PI / 180.0 ) );
   }
   
   //==============================================================================================
   static
   public float tanDegrees( int a )
   {
      return( (float) Math.tan( a * Math.PI / 180.0 ) );
   }
   
   //==============================================================================================
   static
   public float sinDegrees( float a )
   {
      return( (float) Math.sin( a * Math.PI / 180.0 ) );
   }
   
   //==============================================================================================
   static
   public float cosDegrees( float a )
   {
      return( (float) Math.cos( a * Math.PI / 180.0 ) );
   }
   
   //==============================================================================================
   static
   public float tanDegrees( float a )
   {
      return( (float) Math.tan( a * Math.PI / 180.0 ) );
   }
   
   //==============================================================================================
   static
   public float lerp( float t, float a, float b )
   {
      // t is not clamped: 0 gives a, 1 gives b, 0.25 with a=10 and b=20 gives 12.5, and values
      // outside 0..1 extrapolate.
      return( a + t * ( b - a ) );
   }
   
   //==============================================================================================
   static
   public float mapRange( float v, float sa, float ea, float sb, float eb )
   {
      // Maps v from sa..ea onto sb..eb, e.g. 5 on 0..10 onto 100..200 gives 150; equal sa and ea
      // divide by zero and give an infinite or NaN result.
      return( lerp( ( v - sa ) / ( ea - sa ), sb, eb ) );
   }
   
   //==============================================================================================
   static
   public String ordinalSuffix( long v )
   {
      // Teens take th, so 11, 12 and 113 give th while 21, 22 and 103 give st, nd and rd; negative
      // values always give th because their remainders are never positive.
      return( ( ( v % 10 == 1 ) && ( v % 100 != 11 ) ) ? "st" : ( ( ( v % 10 == 2 ) && ( v % 100 != 12 ) ) ? "nd" : ( ( ( v % 10 == 3 ) && ( v % 100 != 13 ) ) ? "rd" : "th" ) ) );
   }
   
   //==============================================================================================
   static
   public int factorial( int v )
   {
      // Any v of zero or less gives 1; results fit in an int only up to 12, since 13! exceeds its
      // range.
      return( ( v <= 0 ) ? 1 : v * factorial( v - 1 ) );
   }

   //==============================================================================================
   static
   private String xorTransform( String a )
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
         case 0:  xorKey = 118;    break;
         case 1:  xorKey = 123;    break;
         case 2:  xorKey = 72;     break;
         case 3:  xorKey = 45;     break;
         default: xorKey = 68;
         }

         input[i] = (char) ( ( (int) input[i] ) ^ xorKey );
         i++;
      }

      return( new String( input ) );
   }
}
