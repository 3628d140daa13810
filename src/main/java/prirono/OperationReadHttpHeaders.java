/*
 * Reads HTTP messages from a socket into a local buffer and parses them in turn: headers in state
 * 0, the body in state 1, and state 2 once the source has ended cleanly. Only one external
 * ReadHandler is kept. It is invoked through an internal handler registered on the socket, and it
 * is dropped if an invocation neither reads nor replaces it. Bad syntax aborts with 40104, and a
 * source that ends in the middle of a message fails the operation. Package-level static accessors
 * expose private state and methods to other classes.
 */
package prirono;

import prirono.util.CharDecodeException;
import prirono.util.OctoBuffer;

public final class OperationReadHttpHeaders extends AbstractOperation implements StreamEndpoint {
   /**
    * 0 - reading headers, 1 - reading body, 2 - source ended.
    */
   private int state = 0;

   /**
    * Header buffer
    */
   private final OctoBuffer buffer = new OctoBuffer();

   private final Runnable readerTask = new HeaderReaderTask(this);
   private boolean eof = false;

   private ReadHandler handler = null;
   private boolean readable = false;
   private final ReadHandler readHandler = new HeaderReadHandler(this);

   /**
    * Set when the operation is read from; a read handler that is invoked without reading gets unset.
    */
   private boolean handlerInvoked = false;

   private final CancelableRunnable notifier = new ChannelDrainTask(this, this);

   @Override
   public boolean hasHandler() {
      return handler != null;
   }

   @Override
   public void setReadHandler(ReadHandler bi) {
      // Once the operation is interrupted, new handlers are ignored.
      if (isInterrupted()) {
         return;
      }
      if (handler != null && handler != bi) {
         Log2.log(handler + " already interested in reading " + toString() + ". Discards in favor of " + bi, 5, "OpRdHdrs");
      }

      handler = bi;
      // The socket always gets the internal handler, never the caller's. The notifier is then
      // scheduled so input that is already pending can be delivered.
      source.addReadHandler(readHandler);

      notifier.schedule();
   }

   @Override
   public void unsetReadHandler(ReadHandler bi) {
      // A caller can remove only the current handler. A null argument, or having no handler set,
      // skips this check.
      if (bi != null && handler != bi && handler != null) {
         Log2.log("Attempt to unset read handler " + bi + ", but current handler is " + handler, 5, "OpRdHdrs");
         return;
      }
      // Setting this counts as activity for the check in invokeHandler.
      handlerInvoked = true;
      handler = null;
      if (source.hasReadHandler()) {
         source.removeReadHandler(readHandler);
      }
   }

   /**
    * Reads from the pipe until end of source or max bytes.
    */
   private int readInto(final int max) {
      // A result of -1 means the socket has ended: the internal handler is detached and eof is
      // recorded for the parse methods.
      int bytes = source.readInto(buffer, max);
      if (bytes == -1) {
         source.removeReadHandler(readHandler);
         eof = true;
      }
      return bytes;
   }

   public OperationReadHttpHeaders(final SocketHandler socket, final boolean expectHdr) {
      this(socket, expectHdr, 64 * 1024);
   }
   /**
    * The socket we're reading.
    */
   private final SocketHandler source;

   /**
    * The parser that we're using.
    */
   private final HttpMessageReader parser;

   public OperationReadHttpHeaders(final SocketHandler socket, final boolean expectHdr, final int localBufCap) {
      super(socket.getContext());
      if (localBufCap <= 0) {
         Assertions.debugCheck(false, "prirono.syncexec2.operations.OperationReadHttpHeaders.java(OperationReadHttpHeaders.java:73)");
      }

      setStatus(socket);

      source = socket;
      source.addListener(readerTask);

      parser = new HttpMessageReader(buffer, expectHdr, localBufCap);

      // No handler is set yet, so the ownership check in unsetReadHandler passes for this
      // placeholder.
      unsetReadHandler(new ChannelFlushTask(this));
   }

   public HttpHeader readHeaders(boolean only2xx) {
      // Outside state 0 no header is parsed, and the method falls through to return null.
      if (state != 0) {
      }
      else {
         handlerInvoked = true;
         final HttpHeader rc;
         try {
            rc = parser.readHeader(only2xx);
         }
         catch (CharDecodeException f1) {
            Log2.log("Shutting down " + this + " due to bad header syntax: " + f1.getMessage(), 15, "OpRdHdrs");
            abort(40104);
            return null;
         }

         if (rc != null) {
            // A nonzero parser state means a body follows, so body reads are enabled.
            if (parser.getState() != 0) {
               state = 1;
            }
            // Bytes left in the buffer after the header keep the operation readable.
            readable = !buffer.isEmpty();
         }
         else {
            readable = false;
            // An incomplete header at end of source ends the operation. If the socket is still
            // open, it fails through the socket. If the socket is closed with leftover bytes, it
            // fails with 40103. A closed socket with an empty buffer ends with no failure.
            if (eof) {
               state = 2;
               if (source.isOpen()) {
                  schedule(makeFailure(source, "socket"));
               }
               else if (!buffer.isEmpty()) {
                  schedule(makeStatusFailure(40103));
               }
            }
         }

         return rc;
      }

      return null;
   }

   /**
    * Reads headers, skipping informational (1xx) responses; returns null if incomplete.
    */
   public HttpHeader readHeadersIgnoring(boolean only2xx) {
      // Keeps parsing while the result is an informational response. Example: a 100 response is
      // logged and skipped, and a 200 that follows is returned. It returns at once on null, a
      // request header or a change of state.
      for (;;) {
         final HttpHeader hu = readHeaders(only2xx);
         if (state != 0 || !(hu instanceof HttpResponseHeader)) {
            return hu;
         }
         final HttpResponseHeader hr = (HttpResponseHeader) hu;
         if (hr.getStatusCode() > 199) {
            return hu;
         }
         Log2.log("Ignoring " + hr.toStatusLine() + " from " + source, 15, "OpRdHdrs");
      }
   }

   @Override
   public int readFromBuffer(final OctoBuffer target, final int limit) {

      // Outside the body state the result is 0 if interrupted and -1 otherwise, which callers read
      // as end of body.
      if (state != 1) {
         return isInterrupted() ? 0 : -1;
      }

      // A negative limit reads nothing.
      if (limit < 0) {
         return 0;
      }
      handlerInvoked = true;

      final int bcount;
      try {
         bcount = parser.readBody(target, limit);
      }
      catch (CharDecodeException e) {
         abort(40104);
         return 0;
      }

      if (bcount > 0) {
         return bcount;
      }

      else if (bcount < 0) {
         // EOF for this transaction:
         readable = !buffer.isEmpty();
         state = 0;
         return -1;
      }
      else {
         readable = false;
         // No body bytes are available. At end of source this is a clean end only when the parser
         // is in state 1. Any other parser state means the body was cut off.
         if (eof) {
            if (parser.getState() == 1) {
               // End of this read with no failed transaction:
               state = 2;
               return -1;
            }
            else {
               if (source.isOpen()) {
                  runFailure(source, "socket");
               }
               else {
                  abort(40103);
               }
            }
         }
      }

      return 0;
   }

   @Override
   public int readFromBuffer(final OctoBuffer target) {
      // Uses a default limit of 100000 bytes per call.
      return readFromBuffer(target, 100000);
   }

   private boolean hasPendingInput() {
      return eof || readable;
   }

   /**
    * Invokes the current read handler; unsets it if it did not read anything.
    */
   private boolean invokeHandler() {
      // The flag is cleared before the call and set again by any read or unset. If it is still
      // clear and the same handler is installed, the handler is dropped and the internal handler
      // is detached. Returns true whenever a handler was present.
      final ReadHandler current = handler;
      if (current != null) {
         handlerInvoked = false;
         current.onReadable();
         if (!handlerInvoked && current == handler) {
            Log2.log("Read handler " + current + " did not justify invocation for " + this + " and will be unset", 5,
                  "OpRdHdrs");
            handler = null;
            source.removeReadHandler(readHandler);
         }
         return true;
      }
      return false;
   }

   static boolean invokeHandler(OperationReadHttpHeaders op) {
      return op.invokeHandler();
   }

   static Runnable makeFailure(OperationReadHttpHeaders op, Failable origin, String s) {
      return op.makeFailure(origin, s);
   }

   static void setReadable(OperationReadHttpHeaders op, boolean readable) {
      op.readable = readable;
   }

   static boolean hasPendingInput(OperationReadHttpHeaders op) {
      return op.hasPendingInput();
   }

   static boolean isEof(OperationReadHttpHeaders op) {
      return op.eof;
   }

   static SocketHandler getSource(OperationReadHttpHeaders op) {
      return op.source;
   }

   static ReadHandler getReadHandler(OperationReadHttpHeaders op) {
      return op.readHandler;
   }

   static int readInto(OperationReadHttpHeaders op, int max) {
      return op.readInto(max);
   }

   static boolean isReadable(OperationReadHttpHeaders op) {
      return op.readable;
   }

   static ReadHandler getHandler(OperationReadHttpHeaders op) {
      return op.handler;
   }

   static CancelableRunnable getNotifier(OperationReadHttpHeaders op) {
      return op.notifier;
   }

   @Override
   public String toString() {
      return "OperationReadHttpHeaders ( " + source.getSender() + " -> " + source.getReceiver() + " )";
   }

   public int getState() {
      return state;
   }
}
