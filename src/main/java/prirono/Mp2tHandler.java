/*
 * Filters HTTP messages whose content type lacks "MP2T". It collects the body of such a message
 * and returns it as text in which every mapped "to" address is replaced by its "from" address.
 * Messages with the MP2T type, or with no header, yield null and are left alone.
 */
package prirono;

import prirono.util.OctoBuffer;
import prirono.util.StringMisc;

public final class Mp2tHandler extends MessageFilter {
   private AddressMapping[] buffers;
   private OctoBuffer tracker;

   public Mp2tHandler(AddressMapping[] buffers) {
      this.buffers = buffers;
      tracker = new OctoBuffer();
   }

   /**
    * Two passes run over every mapping: the first replaces the toString form of each "to" address,
    * and the second replaces its toText form. Both are replaced by the "from" address's toString.
    */
   public String rewrite(String out) {
      for (int i = 0; i < buffers.length; ++i) {
         out = StringMisc.replaceAll(out, buffers[i].getTo().toString(), buffers[i].getFrom().toString());
      }
      for (int j = 0; j < buffers.length; ++j) {
         out = StringMisc.replaceAll(out, buffers[j].getTo().toText(), buffers[j].getFrom().toString());
      }
      return out;
   }

   @Override
   public boolean isBlocked(HttpHeader header) {
      // Returns true when there is a header and its content type does not contain "MP2T".
      return (header != null && !header.getContentType().contains("MP2T"));
   }

   @Override
   public boolean acceptsEcMessage(HttpHeader header) {
      return false;
   }

   @Override
   public String getLabel(final HttpHeader header, final OperationReadHttpHeaders reader, final CompletionCallback handler, final Runnable contBody,
         final Connectable src) {
      if (isBlocked(header)) {
         // A result of zero or more means the body is not complete yet, so nothing is returned and
         // the bytes stay in tracker for the next call.
         if (reader.readFromBuffer(tracker) >= 0) {
            return null;
         }
         else {
            // At end of body, the collected bytes are decoded as UTF-8. The tracker is cleared so
            // the next message starts empty.
            String pl = tracker.toUtf8String();
            tracker.clear();
            return rewrite(pl);
         }
      }
      return null;
   }
}
