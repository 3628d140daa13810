/*
 * Hands out fixed-size byte arrays from a pool that grows on demand, with all state changed under
 * one monitor. acquire marks a free slot in use and allocates that slot's array only the first
 * time it is needed. release frees the slot whose array is the very same object. Slot 0 is
 * allocated up front, and when every slot is busy both arrays double in size.
 */
package prirono;

public final class BufferPool {
   private final StateMonitor lock = StateMonitor.create(this);
   private byte[][] buffers = new byte[1][];

   private final int bufferSize;
   private boolean[] inUse = new boolean[1];

   public BufferPool(int bufferSize) {
      this.bufferSize = bufferSize;
      buffers[0] = new byte[bufferSize];
   }

   public BufferPool() {
      this(65536);
   }

   public byte[] acquire() {
      synchronized (lock) {
         // Slot 0 is checked first because it always holds an array.
         if (!inUse[0]) {
            inUse[0] = true;
            return buffers[0];
         }
         else {
            for (int ix = 1; ix < buffers.length; ++ix) {
               if (!inUse[ix]) {
                  inUse[ix] = true;
                  if (buffers[ix] == null) {
                     buffers[ix] = new byte[bufferSize];
                  }
                  return buffers[ix];
               }
            }
            // This is the old length, which is the first slot of the grown arrays. Example: a full
            // pool of 4 grows to 8, slot 4 is handed out, and slots 5 to 7 stay null until
            // acquired.
            final int result = buffers.length;

            // We ran out
            Log2.log("Expands buffer pool size from " + buffers.length + " to " + buffers.length * 2, 15, "BufPool");

            byte[][] newBuffers = new byte[buffers.length * 2][];
            inUse = new boolean[this.inUse.length * 2];
            for (int ix = 0; ix < buffers.length; ++ix) {
               newBuffers[ix] = buffers[ix];
               // Marking every copied slot busy matches their real state, since this point is
               // reached only when no slot was free.
               inUse[ix] = true;
            }
            buffers = newBuffers;

            inUse[result] = true;
            buffers[result] = new byte[bufferSize];
            return buffers[result];
         }
      }
   }

   public void release(byte[] block) {
      synchronized (lock) {
         // Arrays are matched by identity, not by content, so only an array this pool handed out
         // can be freed.
         if (buffers[0] == block) {
            inUse[0] = false;
            return;
         }
         else {
            for (int ix = 1; ix < buffers.length; ++ix) {
               if (buffers[ix] == block) {
                  inUse[ix] = false;
                  return;
               }
            }
         }
         // Reached only when the array was not found in any slot.
         Assertions.checkAssertion(false, "prirono.socket2.BufferPool.java(BufferPool.java:80)");
      }
   }
}
