/*
 * Pairs a stop reason with a numeric status code, which is read back through getCount, and a
 * separate suggested shutdown code reported by getCode. findCarrier follows getValue links through
 * Describable wrappers to the first CountedPipe. codeOf turns that into a code, or 0 when there is
 * none. createResult and wrapResult use codeOf so that a value which already carries a code is not
 * wrapped again.
 */
package prirono;

import prirono.util.CharSequenceLike;
import prirono.util.TextAppender;

public final class StatusResult implements CharSequenceLike, CountedPipe, Describable {
   private final int code;
   private final String message;
   private final Object value;

   /**
    * If "value" is a shutdown reason, its code (40099 when its payload is CommonErrors.OK), otherwise 40099.
    */
   private final int suggestedStatus;

   public StatusResult(int code, String message, Object value) {
      this.code = code;
      this.message = message;

      // A ShutdownReason is unwrapped to its payload, and its code becomes the suggested status.
      // The exception is a payload of CommonErrors.OK, which falls back to 40099 like any other
      // value.
      if (value instanceof ShutdownReason) {
         ShutdownReason reason = (ShutdownReason) value;
         this.value = reason.getPayload();
         if (this.value == CommonErrors.OK) {
            suggestedStatus = 40099;
         }
         else {
            suggestedStatus = reason.getCode();
         }
      }
      else {
         this.value = value;
         suggestedStatus = 40099;
      }
   }

   public static int codeOf(Object value) {
      CountedPipe carrier = findCarrier(value);
      if (carrier != null) {
         return carrier.getCount();
      }
      else {
         return 0;
      }
   }

   public static CountedPipe findCarrier(Object value) {
      // Follows getValue links until the value is a CountedPipe or something that is not
      // Describable. A cycle of Describable values that never reaches either would loop forever.
      for (; ; ) {
         if (value instanceof CountedPipe) {
            return (CountedPipe) value;
         }
         if (!(value instanceof Describable)) {
            return null;
         }
         value = ((Describable) value).getValue();
      }
   }

   public static StopSignal wrapResult(int statusCode, String message, StopSignal shutdownSignal) {
      final Object resolved = shutdownSignal.resolveValue();
      // A resolved value that already carries a code leaves the signal unchanged. Otherwise the
      // signal is rebuilt around a new result holding that value.
      if (codeOf(resolved) != 0) {
         return shutdownSignal;
      }
      else {
         return shutdownSignal.withValue(new StatusResult(statusCode, message, resolved));
      }
   }

   /**
    * Wraps the payload in a result carrying the given status code, unless the payload already carries one.
    */
   public static ShutdownReason createResult(final int code, String message,
         final Object stopReason) {
      // Signals are handled by wrapResult. A value that already carries a code is returned as is
      // when it is a ShutdownReason, or tagged with 40099 otherwise. Anything else gets a new
      // result with the given code.
      if (stopReason instanceof StopSignal) {
         return wrapResult(code, message, ((StopSignal) stopReason));
      }
      else if (codeOf(stopReason) != 0) {
         if (stopReason instanceof ShutdownReason) {
            return (ShutdownReason) stopReason;
         }
         else {
            return new TaggedValue2(40099, stopReason);
         }
      }
      else {
         return new StatusResult(code, message, stopReason);
      }
   }

   @Override
   public Object getValue() {
      return value;
   }

   @Override
   public int getCount() {
      return code;
   }

   @Override
   public TextAppender writeTo(final TextAppender appender) {
      return appender.append(value);
   }

   @Override
   public String toString() {
      return String.valueOf(value);
   }

   @Override
   public void describe(final TextAppender appender) {
      // Prints the carried code, not the suggested status.
      appender.appendString("(suggest HTTP status ").appendString(code).appendString(")");
   }

   @Override
   public void describeTo(final TextAppender appender) {
      describe(appender);
   }

   @Override
   public int getCode() {
      // Differs from getCount, which returns the code passed to the constructor.
      return suggestedStatus;
   }

   @Override
   public Object getPayload() {
      return this;
   }

   public static ShutdownReason createResult(int code, Object stopReason) {
      return createResult(code, null, stopReason);
   }
}
