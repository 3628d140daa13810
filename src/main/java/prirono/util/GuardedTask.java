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
    
  }; // end class.
