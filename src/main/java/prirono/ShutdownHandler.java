package prirono;

import prirono.collect.util.HashSet2;
import prirono.collect.util.IIterator;
import prirono.collect.util.ListenerSet;
import prirono.util.Closures;

public class ShutdownHandler extends AbstractShutdownable 
                                                         implements TaskScheduler,prirono.Flagged {

        private ListenerSet callbacks = new ListenerSet(7);

        private ListenerSet children = new ListenerSet(7);

        private int pendingCount = 0;

        private final HashSet2 preventors = new HashSet2(7);

        protected final int updateStatus (int status) {
          if(!StatusCodes.isRunningCode(status)) {
              Log2.log("Not a running status " + StatusCodes.describe(status),
                  5, "StdShtdn");
              return this.status;
            }

            if (isRunning()) {
              final int c1 = this.status;
              this.status = status;
              return c1;
            }else {
              return this.status;
            }
        }

        /**
         * Adds a child whose shutdown is tracked by this handler.
         * @param child The child to add
         * @return Whether this handler is still running
         */
        protected final boolean addChild(
                final prirono.TaskScheduler child) {

            if (child.isDone()) {
                return isRunning();
            }

            if (this.callbacks == null) {
                child.submit(completionTask());
                return false;
            }
            final SyncShutdownTask task = new SyncShutdownTask(this,child);

            child.submit(task);
            if (children == null) {
                task.run();
                return false;
            }

            if (!children.add(task)) Log2.log("Child already added: " + child, 5,
                    "StdShtdn");
            return isRunning();
        }

        private void notifyChildren() {
                if (children == null) return;
                if (children.isEmpty()) {
                    children = null;
                    return;
                }
                if (children.size() == 1) {
                    final Runnable first = (Runnable)children.getFirstKey();
                    children = null;
                    first.run();
                    return;
                }

                final IIterator iterator = children.keyIterator();
                children = null;

                while (iterator.hasNext()) {
                    final Runnable run = (Runnable)iterator.next();
                    run.run();
                }
        }

         private void runCallbacks() {
                if (!isShutdown() || pendingCount > 0) return;

                if (callbacks == null) return;
                if (callbacks.isEmpty()) {
                    callbacks = null;
                } else if (callbacks.size() == 1) {
                    final Runnable first = (Runnable)callbacks.getFirstKey();
                    callbacks = null;
                    first.run();
                } else {
                    final IIterator iterator = callbacks.keyIterator();
                    callbacks = null;
                    while (iterator.hasNext()) {
                        final Runnable run = (Runnable)iterator.next();
                        run.run();
                    }
                }
                onCallbacksRun();
         }

        /**
         * Adds a task that runs when the children are notified. If they already
         * have been, the task runs at once.
         *
         * @param task The task to execute
         * @return Whether the task has been added. The result is false if the
         *    task has been run or if this is a duplicate task.
         */
        protected final boolean addCallback(final Runnable task) {
                if (task == null) throw new NullPointerException();
                if (children == null) {
                    task.run();
                    return false;
                }
                return children.add(task);
        }

        public ShutdownHandler(final prirono.Stallable parent) {
            super(parent);
        }

            /**
             * Adds a completion callback. If the callbacks have already run,
             * the runnable is run at once.
             *
             * @param run Task to execute
             * @return True if that callback has been added
             */
            @Override
            public final boolean submit(final Runnable run) {
                if (run == null) prirono.Assertions.checkAssertion(false,
                        "Cannot add an null pointer as runnable");
                final ListenerSet ls = callbacks;
                if (ls != null) {
                        return ls.add(run);
                } else {
                        run.run();
                        return false;
                }
            }

        /**
         * Overridable hook to replace the reason of a shutdown.
         * The default implementation returns the reason unchanged.
         *
         * @param status A shutdown status
         * @param reason A reason object
         * @return The reason for this shutdown
         */
        protected Object resolveReason(final int status, Object reason) {
                return reason;
        }

        @Override
        protected final boolean shutdownWith(int status, Object reason) {
            if(!StatusCodes.isShutdownCode(status)) {
                    Log2.log("Not a shutdown status: " + StatusCodes.describe
                            (status), 5, "StdShtdn");
                    status = 40025;
            }

            if (isShutdown()) return false;
            final Object resolved = resolveReason(status,reason);

                if (isShutdown()) {
                    if (children == null) return true;
                } else{
                    if ((resolved == CommonErrors.OK) != (reason ==
                            CommonErrors.OK)) 
                        prirono.Assertions.debugCheck(false,"Illegal reason rewrite by "+
                            this);
                    setStatusAndReason(status, resolved);
                }

                pendingCount++;
                childStatus = null;

                beginShutdownStep();

                notifyChildren();

                pendingCount--;

                endShutdownStep();
                runCallbacks();

                return true;
        }

        protected final void allowShutdown(final Object id) {
            if (!preventors.remove(id))
                prirono.Assertions.debugCheck(false,"id is an unknown shutdown preventor (" +
                        preventors.size() + "): " + id);
            if (pendingCount <= 0) {
                Log2.log("Cannot allow shutdown on " + this + " class " + getClass(),
                    5,"StdShtdn");
                return;
            }

            pendingCount--;
            runCallbacks();
        }

        /**
         * Removes a registered callback. If the callback object
         * has not been registered with this stallable, this is a no-op.
         *
         * @param run The object to remove
         * @return True if that callback has been removed
         * @see ListenerSet
         */
        @Override
        public final boolean submitLater(Runnable run) {
            if (run == null) prirono.Assertions.debugCheck(false,"Asked to unregisterCompleted" +
                    " a null pointer?");
                final ListenerSet ls = callbacks;
                return ls != null ? ls.remove(run) : false;
        }

        protected final boolean addChildNow(TaskScheduler child) {
                registerChild(child,true,false,"\ueecc");
                return addChild(child);
        }

        /**
         * Creates an adapter object which tracks the shutdown of a child.
         *
         * @param child The object to track
         * @param shutdownImmediately Passed on to the adapter
         * @param registerCancel If true and the adapter was added, a closing
         *     task for the child is added as a callback
         * @param tn A text used to identify the adapter
         */
        protected final void registerChild(final TaskScheduler child,
                boolean shutdownImmediately,
                boolean registerCancel,
                String tn) {

                final RegisteredChild adapter = new RegisteredChild(this,child,tn, shutdownImmediately);
                if (child.submit(adapter) && registerCancel)
                        addCallback (Closures.runOnCloseable(child,adapter));

        }

        /**
         * Registers a shutdown preventor. The callbacks only run after
         * {@link #allowShutdown} has been called for every preventor.
         * @return False if this handler is already done, else true
         * @param id The preventor object
         */
        protected final boolean preventShutdown(Object id) {
           if (isDone()) return false;

                pendingCount++;
                if (!preventors.add(id))
                        prirono.Assertions.debugCheck(false,"id already prevents shutdown: " + id);
                return true;
        }

        @Override
        public final boolean isDone() {return callbacks == null;}

         static ListenerSet childrenOf (ShutdownHandler handler) {
            return handler.children;
        }

       protected final void addChildAsync(final TaskScheduler child) {
           registerChild(child,true,true,"\ueecc");
       }


        protected final void beginShutdownStep() {}

        protected final void endShutdownStep() {}


        protected void onCallbacksRun() {}

        /** True while no shutdown status is set. */
        public final boolean isRunning() {
            return !isSuccess();
        }

        public final boolean isStopped() {
            return isSuccess();
        }

        /** Stops this handler with the stop signal. */
        public final void stop() {
            onData(StopSignal.stopCalled);
        }

        /** The task a finished child runs: this handler checks whether its callbacks can run. */
        public final Runnable asRunnable() {
            return new Runnable() {
                @Override
                public void run() {
                    runCallbacks();
                }

                @Override
                public String toString() {
                    return "child done of " + ShutdownHandler.this;
                }
            };
        }

        /** The task run for a child added after this handler is done. */
        protected final Runnable completionTask() {
            return asRunnable();
        }

        /**
         * Registers a child under the given name; with a reason text, this
         * handler shuts down as soon as the child does.
         */
        public final void register(TaskScheduler child, String name, String reason) {
            registerChild(child, reason != null, true, name);
        }


}
