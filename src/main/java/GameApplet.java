/*
 * Applet front end that forwards pause, mute, level and halt requests to the GameView in game.
 * When no game is set, it reports false or 0 instead. Its own state field only distinguishes idle
 * (0) from anything else.
 */
import java.applet.Applet;
import java.awt.Graphics;

class GameApplet extends Applet implements Runnable 
{
   public  GameView       game = null;
   private int         state = 0;
   public  boolean     paused = false;
   public  String        errorMessage = null;


   public void run()
   {
   }
   
   public boolean isRunning()
   {
      return (game == null ) ? false : game.running;

   }
   public void setPaused( boolean p )
   {
      if( game != null )
         game.setPaused( p );
   }
   public void setMuted( boolean m )
   {
      if( game != null )
         game.setMuted( m );
   }
   
   public int getLevel()
   {
      return (game == null) ? 0 : game.getLevel();
   }
   
   public void setLevel( int l )
   {
      if( game != null )
         game.setLevel( l );
   }

   public void halt()
   {
      // Only clears game.running, which isRunning then reports as false; nothing here waits for
      // the game to stop.
      if( game != null )
         game.running = false;
   }

   public synchronized void render( GameView game, Graphics g, float t )
   {

   }
   
   public boolean isLoaded( String file )
   {
      return false;
   }
   
   public void updateDisplay( boolean doUpdate )
   {

   }
   
   public void setState( int state )
   {
      this.state = state;
   }
   
   public boolean isIdle()
   {
      return state == 0;
   }



}
