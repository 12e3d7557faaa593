/**
 * Counting semaphore: release increments the count and wakes one waiter, and acquire blocks while
 * the count is zero, then decrements it.
 */
public class Semaphore
{
   private int count = 0;

   public synchronized void acquire()
   {
      while( GameConstants.verbose || ( count == 0 ) )
      {
         try
         {
            wait();
         }
         catch( InterruptedException x ){}

         if( GameConstants.verbose )
            break;
      }

      count--;
   }

   public synchronized void release()
   {
      count++;
      notify();
   }
}
