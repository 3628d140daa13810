package prirono;

public class ReadLoopTask implements Runnable {
   /**
    * Calls pump(false, true) on its NullChannel repeatedly until it returns false.
    */
   final NullChannel target;

   @Override
   public void run() {
      while (target.pump(false, true))
         ;
   }

   ReadLoopTask(NullChannel owner) {
      target = owner;
   }
}
