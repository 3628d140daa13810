package prirono;

import prirono.util.TextAppender;

/**
 * Provides factory/helper methods for the Reason hierarchy
 */


public final class ShutdownReasons {


 // Writers

 /**
  * Writes a reason chain to a text appender.
  *
  * @param b A text appender to write the reason chain
  * @param o The initial reason
  * @param separator The text written after each chained reason
  */
 public static void writeReasonChain(
   TextAppender b,
   Object o,String separator
 )   {
   while (o instanceof ChainedReason) {
     final ChainedReason cr = (ChainedReason)o;
     cr.describeTo(b);
     b.appendString(separator);
     o = cr.getCause();
   }
   b.append(o);
 }

 /**
  * Accesses the base reason of a ChainedReason object, or
  * just returns the Reason if the object does not implement
  * the Chained Reason interface
  *
  * @param o The object to unwrap or null
  * @return The final reason object which is not a ChainedReason reference.
  */
 public static  Object unwrapReason(Object o) {
   while (o instanceof ChainedReason) {
     final ChainedReason cr = (ChainedReason)o;
     o = cr.getCause() ;
   }
  return o;
 }


 /**
  * Produces a reason from a shutdown status. The data of the status is
  * returned if it is a reason with the same code.
  *
  * @param status A shutdown status
  * @return A reason object resembling the status.
  */
 public static ShutdownReason reasonFromCode(ShutdownStatus status
     ) {
   final int code = status.getCode();
   Object parent = status.getData();
   if (parent instanceof ShutdownReason) {
     final ShutdownReason rn = (ShutdownReason)parent;
     if (rn.getCode() == code) return rn;
   }else if (!status.isSuccess())
     prirono.Assertions.debugCheck (
             false,
             "prirono.syncexec2.shutdown.reason.ReasonMisc.java(ReasonMisc.java:95)");

   return new TaggedValue2(code,parent);
 }


 /**
  * Creates a shutdown reason for a specified return code.
  * @param i A shutdown code
  * @return A cached Reason object, or one with the code's description
  */
   public static ShutdownReason reasonFor( final int i) {
     ShutdownReason r = ReasonCache.lookup(i) ;
     if (r != null) return r;

     final String e = StatusCodes.describe(i);
     return reasonWithMessage(i,e);
 }

 /**
  * Creates a new reason with a custom message for this status code.
  *
  * @param code A shutdown code
  * @param text The custom message
  */
 public static ShutdownReason reasonWithMessage(int code,final String text)
   {
   return new MessageReason(code,text);
 }



 /** Constructs a reason with the specified text. Without a text, or
  * for a cancelled status, the reason is built from the status alone.
  * 
  * @param i A shutdown status which provides the code
  * @param e The Text description of the reason
  * @return A new reason object
  */
 public static ShutdownReason reasonWithText(ShutdownStatus i
     ,String e) {
   if (e == null || e.length() == 0 || i.isCancelled())
     return reasonFromCode(i);
   return new ErrorDescriptor(i,e);
 }



}
