/*
 * Byte-level helpers for decoding big-endian numbers, hashing bytes, null-aware equality,
 * timestamp formatting and gunzipping a buffer, plus a shared Random seeded from the process
 * context.
 */
package prirono.util;

import java.io.IOException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import prirono.diagnostics.Diagnostics;
import prirono.p.ProcessContext;

/**
 * <p>Utility methods for simple encoders and decoders.
 * 
 */
public final class CodecUtil
{

  /** 
  * Reads a big-endian int.
  */
  public static int readInt(byte[] data, int start)
  {
    // Masking with 0xff undoes sign extension; bytes 00 00 01 FF give 511, not -1.
    return ((((int)data[start] & 0xff) << 24) | (((int)data[start + 1] & 0xff) << 16) | (((int)data[start + 2] & 0xff) << 8) | ((int)data[start + 3] & 0xff));
  }
  
  /** 
   * Reads a big-endian long.
   */
   public static long readLong(byte[] data, int start)
   {
     // The low half is masked so a negative int adds, e.g. -1 adds 4294967295.
     return (((long)readInt(data, start) << 32) + (readInt(data, start + 4) & 0xFFFFFFFFL));
   }

  /** 
  * Hashes the given bytes.
  */
  public static int hashBytes(byte[] data,int start,int length)
  {
    return hashBytesWithSeed(data,start,length,0);
  }

  /** 
  * Hashes the given bytes, starting from the given seed.
  */
  public static int hashBytesWithSeed(byte[] data, int start, int length, int seed)
  {
    int end    = start + length;
    for(; start < end; start++) {
      // Bytes count signed and overflow wraps; {1,2} from seed 0 gives 1, then 19.
      seed = seed * 17 + data[start];
    }
    return seed;
  }
  
  public static boolean objectsEqual(Object obj1,Object obj2)
  {
    // Two nulls are equal; one null is never equal.
    return ((obj1 == obj2)||((obj1 != null)&&(obj2 != null)&&(obj1.equals(obj2))));
  }
  
  /**
   * Seeded once at class load, so the same seed repeats the sequence.
   */
  public static final Random random = new Random(ProcessContext.current().seed());
  
  public static String formatTimestamp(long millis){
    return new IsoDateTime(millis).format("yyyy-MM-dd HH:mm:ss z");
  }
  
  public static OctoBuffer gunzip(WritableBuffer obv, int blockSize) throws IOException {
    Runnable task = Diagnostics.wrapTask("gunzipping obv");
    try{
      OctoBuffer buf = new OctoBuffer(obv.size());
      GZIPInputStream in = new GZIPInputStream(obv.openInputStream());
      try {
        buf.readFrom(in, blockSize, true);
      } finally {
        // Closed even when readFrom throws.
        in.close();
      }
      return buf; 
    }
    finally{
      // Runs whether gunzipping succeeded or threw.
      task.run();
    }
  }
  
}; // end class.
