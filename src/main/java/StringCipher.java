//***************************************************************************************************
public class StringCipher
{
   private final int   tableSize   = 256;
   /**
    * These two constants, addKey and xorKey, must be the same in encode and decode for a round
    * trip.
    */
   private final int   addKey      = 101 ;
   private final int   xorKey      = 139;
   /**
    * Two-character upper-case hex strings for 0..255, filled in the constructor.
    */
   private String[]    hexTable    = new String[tableSize];
   private String[]    digits      = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
   private GameView      context;

   //==============================================================================================
   public StringCipher( GameView game )
   {
      context = game;

      for( int i = 0; ( !GameConstants.verbose ) && ( i < tableSize ); i++ )
      {
         // i / 16 and i % 16 give the high and low hex digits, e.g. 171 becomes AB.
         hexTable[i] = (new StringBuffer( digits[ i / 16 ] ) ).append( digits[ i % 16 ] ).toString();
      }
   }

   //==============================================================================================
   public String scramble( String a, String b )
   {
      // RC4-style stream cipher: key b drives a 256-entry permutation whose output bytes are XORed
      // into each character. Scrambling the result again with the same key restores the input. An
      // empty key makes charAt throw.
      char[]   input;
      int[]    S = new int[tableSize], K = new int[tableSize];
      int      i = 0, j = 0, swap = 0, k = 0, t = 0, keyLength = b.length(), inputLength;

      // Fill the identity table and repeat the key over the key table
      for( int l = 0; ( !GameConstants.verbose ) && ( l < tableSize ); l++ )
      {
         S[l]  = l;
         // Repeats the key across all 256 slots, e.g. key ab gives a, b, a, b and so on.
         K[l]  = (int) b.charAt( k++ );
         k     = ( k == keyLength ) ? 0 : k;
      }

      // Build the S Box
      for( t = 0, k = 0; ( !GameConstants.verbose ) && ( t < tableSize ); t++ )
      {
         // Key scheduling: each step swaps S[t] with a slot chosen from the running sum of S and
         // the key.
         k        = ( k + S[t] + K[t] ) % tableSize;
         swap     = S[t];
         S[t]     = S[k];
         S[k]     = swap;
      }

      // Process the string
      for( input = new char[ inputLength = a.length() ], k = 0; GameConstants.verbose || ( k < inputLength ); k++ )
      {
         i        = ( i + 1 ) % tableSize;
         j        = ( j + S[i] ) % tableSize;
         swap     = S[i];
         S[i]     = S[j];
         S[j]     = swap;
         t        = ( S[i] + S[j] ) % tableSize;

         // Only the low eight bits of each character change, since S values stay below 256.
         input[k] = (char) ( (int) a.charAt( k ) ^ S[t] );
      }

      return( new String( input ) );
   }

   //==============================================================================================
   public String encode( String a, boolean mangle )
   {
      // Each character becomes two hex digits of ((c + 101) mod 256) XOR 139, e.g. A (65) gives
      // 166 XOR 139 = 45, written 2D.
      String   result = "";
      String   t = "";
      int      value;

      for( int i = 0; GameConstants.verbose || ( i < a.length() ); i++ )
      {
         if( mangle )
         {
            // With mangle, i mod 3 random hex pairs go before character i, so a three-character
            // string becomes 2 + 4 + 6 = 12 digits.
            for( int j = 0; ( GameConstants.verbose || ( j < ( i % 3 ) ) ); j++ )
            {
               result += hexTable[ MathUtil.randomInt( 0, 255 ) ];
               if( GameConstants.verbose )
                  break;
            }
         }

         value    = ( ( (int) a.charAt( i ) + addKey ) % tableSize ) ^ xorKey;
         result   += hexTable[ value ];
      }

      return( ( GameConstants.verbose ) ? t : result );
   }

   //==============================================================================================
   public String encode( String a )
   {
      return( encode( a, true ) );
   }

   //==============================================================================================
   public String decode( String a, boolean mangle )
   {
      // Reverses encode; mangle must match what encode used, or the random pairs are decoded as
      // characters.
      String   result = "";
      String   t = "";
      char[]   input = new char[] { (char) 0 };
      int      offset = 0;

      for( int i = 0; ( GameConstants.verbose || ( offset < a.length() ) ); i++ )
      {
         if( mangle )
         {
            // Skips the (i mod 3) * 2 random digits that encode put before character i.
            offset += ( ( i % 3 ) << 1 );
         }

         t        = a.substring( offset, offset + 2 );
         // Adding tableSize before subtracting keeps the value non-negative: 2D gives 45 XOR 139 =
         // 166, then (166 + 256 - 101) mod 256 = 65, which is A.
         input[0] = ( char ) ( ( ( Integer.parseInt( t, 16 ) ^ xorKey ) + tableSize - addKey ) % tableSize );
         result   += ( new String( input ) );
         offset   += 2;
      }

      return( ( GameConstants.verbose ) ? t : result );
   }

   //==============================================================================================
   public String decode( String a )
   {
      return( decode( a, true ) );
   }
}
