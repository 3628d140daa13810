/*
 * Yields count ports starting at initial, each step apart, then -1 on every later call. For
 * example, initial 5000, count 2, step 10 gives 5000, 5010, then -1.
 */
package prirono;

public class PortSequence implements PortSource {

      private final int step;
      int nextPort;
      int remaining;

      @Override
      public int next() {
        final int n = remaining;
        if (n == 0) return -1;
        remaining = n - 1;
        final int val = nextPort;
        nextPort = val  + step;
        return val;
      }

      PortSequence (int initial,int count,int step) {
          this.step = step;
          nextPort = initial;
          remaining = count;
      }

    }
