/*
 * Parses INI-style text into a Hashtable. Keys are the upper-cased section header followed by
 * either a $name accepted by owner.isValidKey or the next free integer index. load reads the lines
 * from a URL relative to codeBase, while loadLines takes them directly. Both notify
 * owner.resourcesChanged and return true on success. Failures set errorMessage, and a failed load
 * also clears everything loaded so far.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class ResourceLoader
{
   /**
    * Created lazily by parseLines and set back to null by clear, in which case getIndexed returns
    * null.
    */
   private Hashtable properties  = null;
   public  String    errorMessage   = null;
   private GameView    owner;

   //===================================================================================================================
	public ResourceLoader( GameView owner )
   {
      this.properties   = null;
      this.owner        = owner;
   }

   //===================================================================================================================
   public void clear()
   {
      // Notifies the owner only when there was something to drop.
      if( properties != null )
      {
         properties.clear();
         properties  = null;
         owner.resourcesChanged();
      }
   }

   //===================================================================================================================
   public String getIndexed( String key, int i )
   {
      // Looks up an indexed entry by building the key the way parseLines does: key, then the same
      // literal, then i in decimal. Section text is stored upper-cased with its brackets, so key
      // must match that form.
      return( ( properties == null ) ? null : (String) properties.get( ( new StringBuffer() ).append( key ).append( "" ).append( i ).toString() ) );
   }

   //===================================================================================================================
   private boolean parseLines( String[] lines )
   {
      // Returns true on failure; entries stored before a failing line stay in the table.
      String   defKey, defValue;
      String   buf, section = null;
      int      i, pos;
      int      idx;
      boolean  retVal = false;

      // The table is reused when present, so repeated calls accumulate, and indexed entries
      // continue numbering after existing ones.
      if( properties == null )
      {
         properties = new Hashtable( 8, 0.75f );
      }

      for( i = 0; i < lines.length; i++ )
      {
         buf   = lines[i].trim();

         // Blank lines and lines starting with # are skipped.
         if( buf.equals( "" ) || buf.startsWith( "#" ) )
         {
            continue;
         }

         if( buf.startsWith( "[" ) && buf.endsWith( "]" ) )
         {
            // The header keeps its brackets and becomes the prefix for every following key.
            section  = buf.toUpperCase();
         }
         else
         {
            // A data line before any section header is an error and stops parsing.
            if( null == section )
            {
               retVal      = true; 
               errorMessage = ( new StringBuffer( xorTransform( "" ) ) ).append( buf ).toString();
               break;
            }

            defKey      = null;
            defValue    = buf;

            // A named entry needs the form $name=value, with at least one name character and a
            // non-empty value: $speed=5 gives pos 6, name speed and value 5, whereas $=5 or
            // $speed= fall through to indexed storage.
            if( buf.startsWith( "$" ) && ( buf.length() > 1 ) && !buf.substring( 1, 2 ).equals( "" ) && ( ( pos = buf.indexOf( "=" ) ) > 1 ) && ( pos < ( buf.length() - 1 ) ) )
            {
               defKey      = buf.substring( 1, pos );

               if( owner.isValidKey( defKey ) )
               {
                  defKey   = ( new StringBuffer( section ) ).append( "" ).append( defKey ).toString();

                  // The first definition of a name wins; a duplicate is stored under an index as
                  // the whole line.
                  if( null == properties.get( defKey ) )
                  {
                     defValue = buf.substring( ( pos + 1 ) );
                  }
                  else
                  {
                     defKey = null;
                  }
               }
               else
               {
                  defKey = null;
               }
            }

            if( null == defKey )
            {
               idx = 0;

               // Finds the lowest free index, e.g. with 0 and 1 already taken in the section, the
               // line is stored under 2.
               do
               {
                  defKey = ( new StringBuffer( section ) ).append( "" ).append( idx++ ).toString();
               }
               while( properties.get( defKey ) != null );
            }

            // Non-named lines keep the whole trimmed text as their value.
            properties.put( defKey, defValue );
         }
      }

      return( retVal );
   }

   //===================================================================================================================
	public boolean loadLines( String lines[] )
   {
      // parseLines returns true when parsing failed
      boolean retVal = parseLines( lines );
      owner.resourcesChanged();
		return( retVal == false );
	}

  //===============================================================================================
	public boolean load( URL codeBase, String szFileName )
   {
      InputStream    stream;
		DataInputStream  dataStream;
      // Local list of raw lines; it shadows the properties field.
      Vector         properties  = new Vector();
      String[]       lines;
      String         buf;
		boolean        retVal      = true;

		// open file connection
		try
      {
			// The file name is resolved relative to codeBase.
			stream      = (new URL( codeBase, szFileName ) ).openStream();
			dataStream  = new DataInputStream( stream );

			while( ( buf = dataStream.readLine() ) != null )
         {
            properties.addElement( buf );
         }

         // close streams
			dataStream.close();
			stream.close();

         lines    = new String[ properties.size() ];

         for( int i = 0;  ( !GameConstants.verbose ) && ( i < properties.size() ); )
         {
            lines[i] = (String) properties.elementAt( i++ );
         }

         // retVal is true when parsing failed
         retVal = parseLines( lines );
         owner.resourcesChanged();
		}
      catch( Exception e )
      {
         // Any exception, from opening, reading or parsing, lands here and marks the load as
         // failed.
         owner.logError( this, xorTransform( "" ), e );
         errorMessage = e.toString();
			retVal         = true;
		}

      properties.removeAllElements();

      // On failure this also drops entries from earlier successful loads and notifies the owner
      // again.
      if( retVal == true )
         clear();

		return( retVal == false );
	}

   //===================================================================================================================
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
         case 0:  xorKey = 83;     break;
         case 1:  xorKey = 86;     break;
         case 2:  xorKey = 118;    break;
         case 3:  xorKey = 70;     break;
         default: xorKey = 73;
         }

         input[i] = (char) ( ( (int) input[i] ) ^ xorKey );
         i++;
      }

      return( new String( input ) );
   }
}
