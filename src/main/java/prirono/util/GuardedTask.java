package prirono.util;

import prirono.DelegatingHandler;
import prirono.Stallable;

/**
 * <p>Handler that holds a task together with the TaskQueue it belongs to.
 * 
 */
public final class GuardedTask extends DelegatingHandler {
    
    public GuardedTask(TaskQueue queue, Stallable owner, Runnable task) {
      super(owner);
      this.owner4 = queue;
      this.task = task;
    }
    
    final TaskQueue owner4;
    final Runnable task;

    /** Runs done once this task has finished. */
    public void setOnDone(Runnable done) {
      submit(done);
    }

    /** Runs the task, then finishes this handle with Ok. */
    void runTask() {
      try {
        task.run();
      } finally {
        finishWithCode(40001);
      }
    }
    
  }; // end class.
