/*
 * Holds an external process together with its start time and id, and keeps the owning shutdown
 * handler from finishing while the process is open. The constructor builds four tasks that each
 * get this object, blocks shutdown, registers the wait task as a callback, and schedules the exit
 * watcher through the owner to run once the process exits. shutdown() later submits the input and
 * output closers and releases the shutdown block. Package code reads the fields and forwards
 * signals through the static accessors.
 */
package prirono.util;

import prirono.Log2;
import prirono.ShutdownHandler;
import prirono.Stallable;

/**
 * Access to the raw I/O for an external process, which is tied to the lifecycle of this object.
 * 
 */
public final class ChildProcess extends ShutdownHandler {
    
    static Process getProcess(ChildProcess queue2) {
      return queue2.process;
    }
    
    private final Process process; 
    private final long startTime;
    private final int id;
    private boolean closed = false;
    private final Runnable outputCloser;
    private final Runnable inputCloser;
    private final Runnable waitTask;
    private final Runnable exitWatcher;
    
    void shutdown()
    {
      // closed is never reset, so the closers are submitted and the block released at most once
      // per object.
      if(closed) return;
      closed = true;
      owner.submitLater(inputCloser);
      owner.submitLater(outputCloser);
      // Balances the preventShutdown(this) in the constructor, after both closers have been
      // queued.
      allowShutdown(this);
    }
    
        
    public ChildProcess(Stallable owner, Process process, long startTime, int id)
    {
      super(owner);
      Log2.log("Created child process " + process,15,"pchild");
      this.outputCloser = new OutputCloseTask(this);
      this.inputCloser = new InputCloseTask(this);
      this.waitTask = new WaitTask(this);
      this.exitWatcher = new ExitWatchTask(this);
      this.process = process;
      this.startTime = startTime;
      this.id = id;
      // Shutdown stays blocked from here until shutdown() runs.
      preventShutdown(this);
      addCallback(waitTask);
      // The watcher is wrapped by the owner's createTask rather than run directly once the process
      // ends.
      Closures.runAfterProcessExits(process, owner.createTask(exitWatcher));
    }
    
    /**
     * Asks the process to end: SIGTERM (15) destroys it, SIGKILL (9) destroys it forcibly.
     * Java cannot deliver other signals, so for them false is returned.
     */
    boolean deliverSignal(int signal) {
      if (signal == 15) {
        process.destroy();
        return true;
      }
      if (signal == 9) {
        process.destroyForcibly();
        return true;
      }
      // Any signal other than 15 or 9 is only logged at level 10, and nothing is sent to the
      // process.
      Log2.log("Cannot deliver signal " + signal + " to child process " + id, 10, "pchild");
      return false;
    }

    static Runnable getInputCloser(ChildProcess queue2) {
      return queue2.inputCloser;
    }

    static long getStartTime(ChildProcess queue2) {
      return queue2.startTime;
    }

    static boolean forwardSignal(ChildProcess queue2, int value) {
      return queue2.deliverSignal(value);
    }

    static Runnable getOutputCloser(ChildProcess queue2) {
      return queue2.outputCloser;
    }

    static int getId(ChildProcess queue2) {
      return queue2.id;
    }

    static boolean isClosed(ChildProcess queue2) {
      return queue2.closed;
    }
    
  }; // end class.
