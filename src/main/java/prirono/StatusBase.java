/*
 * Base for channels whose outcome is a numeric status code plus an optional payload. Success and
 * failure are judged from the code, and the message comes from the payload when there is one and
 * from the code otherwise.
 */
package prirono;

public abstract class StatusBase extends AbstractCancelable implements DuplexChannel {
   protected Object payload;
   /**
    * Starts at 10000 until a subclass sets another code.
    */
   protected int code = 10000;

   @Override
   public final boolean isSuccess() {
      return StatusCodes.isShutdownCode(code);
   }

   @Override
   public final boolean isFailed() {
      return StatusCodes.isRunningCode(code);
   }

   @Override
   public final String getMessage() {
      if ((payload != null)) {
         return payload.toString();
      }
      return StatusCodes.describe(code);
   }

   @Override
   public final int getCode() {
      return code;
   }

   @Override
   public final boolean isCancelled() {
      // Only code 40001 counts as cancelled.
      return code == 40001;
   }

   @Override
   public final Object getData() {
      return payload;
   }
}
