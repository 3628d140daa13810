/*
 * Runs a task on a pooled Java thread. startThread takes a ReusableThread from the pool for this
 * instance's priority and assigns itself to it, retrying with another thread when the assignment
 * is refused. Static helpers find the OctoThread behind the calling Java thread through the
 * ReusableThread's task or through a static map. That lookup lets a new instance inherit its
 * creator's context and lets currentName and currentContextName answer. Instance state, name and
 * context are read and changed under stateLock.
 */
package prirono;

import prirono.diagnostics.Diagnostics;
import prirono.collect.util.HashMap;
import prirono.p.ProcessContext;
import prirono.util.CharBuffer;
import prirono.util.IntHolder;

public class OctoThread {
   private final StateMonitor stateLock = StateMonitor.create(this);

   /**
    * Indicates thread state. 0 - not started, 1 - running, 2 - sleeping.
    */
   private int state = 0;

   /**
    * Indexed directly by priority 1 to 10, so slot 0 stays null.
    */
   private static final ThreadPool[] threadPool = new ThreadPool[11];
   private ReusableThread runner;

   private Thread carrierThread = null;

   /**
    * Unique id of this instance (numeric).
    */
   private final String idSuffix;

   private String name;

   private final int priority;

   static final IntHolder idGenerator;

   private OctoTask task;

   /**
    * Context which this instance belongs to.
    */
   private ThreadContext context;

   /**
    * Maps plain java threads to their OctoThread.
    */
   private static final HashMap threadMap;
   private static final StateMonitor mapLock;
   private static ErrorReporter uncaughtHandler;
   static {
      int ix = 1;
      while (ix <= 10) {
         threadPool[ix] = new ThreadPool(ix);
         ++ix;
      }

      idGenerator = new IntHolder();
      threadMap = new HashMap();
      mapLock = StateMonitor.create("javaToOctoThread");
      uncaughtHandler = new ErrorReporter();
   }

   public OctoThread(String name) {
      this(name, 5);
   }

   public OctoThread(String name, int priority) {
      if (priority < 1 || priority > 10) {
         Assertions.checkAssertion(false, "Thread priority out of range: " + priority);
      }

      // Each instance gets a suffix such as "-7" from a shared counter, which keeps names distinct
      // even when given names repeat.
      idSuffix = "-" + (idGenerator.addAndGet(1));

      this.name = name + idSuffix;
      this.priority = priority;

      Thread currJavaThread = Thread.currentThread();

      OctoThread currOctoThread = findOctoThread(currJavaThread);

      // A thread created from another OctoThread shares that thread's context object.
      if (currOctoThread != null) {
         // Inherit context from current Octo thread:
         context = currOctoThread.getContext();
      }
      else {
         // caller may be a plain java thread
         String name2 = currJavaThread.getName();

         // For a plain Java thread, only the part of its name before the first space becomes the
         // new context name. Example: "main worker" gives "main". A name that starts with a space
         // is kept whole.
         int ix = name2.indexOf(' ');
         if (ix > 0) {
            name2 = name2.substring(0, ix);
         }

         context = new ThreadContext(name2);
      }
   }

   /**
    * Pool threads are resolved through their assigned task; any other thread is looked up in the
    * map under mapLock, which yields null when it is not registered.
    */
   private static OctoThread findOctoThread(Thread src) {
      if (src instanceof ReusableThread) {
         return ((ReusableThread) src).getTask();
      }
      else {
         synchronized (mapLock) {
            // We are in a plain java thread:
            final OctoThread current = (OctoThread) threadMap.get(src);
            if (current != null) {
               return current;
            }
            else {
               return null;
            }
         }
      }
   }

   public static String currentName() {
      final Thread currJavaThread = Thread.currentThread();

      final OctoThread current = findOctoThread(currJavaThread);

      if (current != null) {
         return current.getName();
      }
      else {
         return currJavaThread.getName();
      }
   }

   public static void setCarrierPriority(int priority) {
      if (priority < 0) {
         Assertions.debugCheck(false, "prirono.lang.OctoThread.java(OctoThread.java:414)");
      }

      // A priority of 0 leaves the carrier thread's priority unchanged.
      if (priority > 0) {
         Thread.currentThread().setPriority(priority);
      }
   }

   public final void startThread() {
      synchronized (stateLock) {
         // An instance can be started only once. Any later call finds state already 1 or 2 and
         // throws.
         if (state != 0) {
            throw new IllegalThreadStateException();
         }

         state = 1;

         // assign may refuse, so another pooled thread is acquired until one accepts this task
         // under its composed name.
         do {
            runner = threadPool[priority].acquireThread();
         } while (!runner.assign(this, composeThreadName()));
      }
   }

   public static String listThreads() {
      final CharBuffer buf = new CharBuffer();

      // The loop starts at 0, and the null check skips the unused slot.
      for (int ix = 0; ix < threadPool.length; ++ix) {
         if (threadPool[ix] != null) {
            buf.appendString(threadPool[ix].dumpThreads());
         }
      }
      return buf.toString();
   }

   public final String describeState() {
      synchronized (stateLock) {
         if (state == 1) {
            // Falls back to the carrier thread when no pooled runner is set.
            if (runner == null) {
               return Diagnostics.describeThread(carrierThread);
            }
            else {
               return Diagnostics.describeThread(runner);
            }
         }
         else {
            return "NOT RUNNING";
         }
      }
   }

   /** The current stack of the thread running this task, or null if it does not run. */
   public final String describeStack() {
      // The thread is chosen under the lock, but its stack is read after the lock is released.
      Thread t;
      synchronized (stateLock) {
         if (state != 1) return null;
         t = runner != null ? runner : carrierThread;
      }
      if (t == null) return null;
      final StringBuilder b = new StringBuilder(t.getName());
      final StackTraceElement[] stack = t.getStackTrace();
      for (int i = 0; i < stack.length; i++) {
         b.append("\n\tat ").append(stack[i]);
      }
      return b.toString();
   }

   /**
    * Requires runner to be set, which holds after startThread. Waiters on stateLock are woken so
    * they can see state 2.
    */
   final void markSleeping() {
      synchronized (stateLock) {
         runner.setName("Sleeping OctoThread");
         state = 2;
         stateLock.wakeAll();
      }
   }

   public final String getContextName() {
      synchronized (stateLock) {
         return context.name;
      }
   }

   public OctoThread(String name, OctoTask aTask) {
      this(name);
      task = aTask;
   }

   public final void setContextName(String name) {
      synchronized (stateLock) {
         // A fresh context replaces the shared one, so other threads that inherited the old
         // context keep its name.
         context = new ThreadContext(name);

         if (runner != null) {
            runner.setName(composeThreadName());
         }
      }
   }

   public final String getName() {
      synchronized (stateLock) {
         return name;
      }
   }

   private String composeThreadName() {
      // Example: context "srv" and name "worker-3" give "srv/worker-3". Without a context name,
      // the plain name is used.
      final ThreadContext cx = context;
      if (cx != null && cx.name != null) {
         return context.name + "/" + name;
      }
      else {
         return name;
      }

   }

   public static void sleepMillis(long millis) {
      if (millis < 0) {
         Assertions.debugCheck(false, "Negative sleep parameter");
      }

      // Zero returns at once without calling the process context.
      if (millis == 0) {
         return;
      }

      ProcessContext.get().sleep((int) millis);
   }

   public final ThreadContext getContext() {
      synchronized (stateLock) {
         return context;
      }
   }

   public void runTask() throws Throwable {
      task.execute();
   }

   public static OctoThread currentOctoThread() {
      Thread currJavaThread = Thread.currentThread();

      OctoThread currOctoThread = findOctoThread(currJavaThread);
      return currOctoThread;
   }

   public static String currentContextName() {
      OctoThread current = currentOctoThread();
      if (current != null) {
         return current.getContextName();
      }
      else {
         // Calls from threads that have no OctoThread report this fixed name.
         return "defbr";
      }
   }

   public final void reportError(final Throwable err) {
      uncaughtHandler.report(this, err);
   }

   @Override
   public final String toString() {
      return "OctoThread " + name;
   }
}
