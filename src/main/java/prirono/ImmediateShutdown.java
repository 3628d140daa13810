/*
 * Runs a component's pending tasks synchronously when it shuts down. Tasks passed to submit,
 * submitLater, queueTask and postTask all go into one PendingQueue, which the constructor seeds
 * with an ExecuteTask. handleShutdown records the status and runs that queue between onStart and
 * onDone. A parent and a child scheduler are linked by putting a ChildStopper in this queue and,
 * in the child's queue, an UnregisterChild that refers to the same stopper.
 */
package prirono;

public class ImmediateShutdown extends AbstractShutdownable implements Handle {
    final PendingQueue pending = new PendingQueue();

    protected final void attach(TaskScheduler enqueuer)
    {
        registerShutdown(enqueuer);
        EssentialShutdown stopper = new EssentialShutdown(this, enqueuer, "\ueecc", null);
        enqueuer.submitLater(stopper);
    }

    @Override
    protected final boolean handleShutdown(int statusCode, Object reason)
    {
       // Any non-shutdown code is logged and replaced by 40025, which StatusCodes describes as
       // "Internal error".
       if(!StatusCodes.isShutdownCode(statusCode)) {
            OctoLog.log("Not a shutdown status code: " + StatusCodes.describe(statusCode) + ".", 5, "ImmShutdwn");
            statusCode = 40025;
        }

        // second time shutdown, ignore
        if (StatusCodes.isShutdownCode(status)) return false;

        // resolveShutdown can be overridden by a subclass, so the status is checked again
        // afterwards. If it was set in the meantime, this call does not overwrite it and runs the
        // queue only when nothing is running it yet.
        Object resolved = resolveShutdown(statusCode, reason);

        if(StatusCodes.isShutdownCode(status)) {
            // a shutdown status was set while the reason was being resolved
            if (pending.isRunning()) {
                // the queue is already being run, nothing more to do here
            }
            else {
                onStart();
                pending.run();
                onDone();
            }
        }
        else {
            // Replacing a silent reason with a non-silent one, or the reverse, is reported through
            // debugCheck.
            if ((resolved == IGoSilently.INSTANCE) != (reason == IGoSilently.INSTANCE))
                Assertions.debugCheck(false, "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:296)");

            setStatusAndReason(statusCode, resolved);

            onStart();
            pending.run();
            onDone();
         }

        return true;
    }

    protected boolean shutdownWith(Handle handle) {
        return shutdownOnce((TaskScheduler) handle);
    }

    // changes the running status while still writable; returns the previous status
    protected int setStatus(int statusCode)
    {
        // Example: setStatus(50000) lies outside 10000–39999, so it is logged and the current
        // status is returned unchanged.
        if(!StatusCodes.isRunningCode(statusCode)) {
            OctoLog.log("Not a running status " + StatusCodes.describe(statusCode), 5, "ImmShutdwn");
            return status;
        }
        if (!isSuccess())
        {
            int old = status;
            status = statusCode;
            return old;
        } else {
            return status;
        }
    }

    protected final void shutdownWithReason(TaskScheduler enqueuer, String reason)
    {
        shutdownOnce(enqueuer);
        scheduleShutdown(enqueuer, false, reason);
    }

    /** Stop child when this is stopped. */
    protected boolean registerShutdown(TaskScheduler child) {
        ChildStopper becauseParentDone = new ChildStopper(this, child);
        Runnable fromChildThread = new UnregisterChild(this, becauseParentDone, null);
        child.submitLater(fromChildThread);
        return queueTask(becauseParentDone);
    }

    protected boolean shutdownOnce(TaskScheduler child)
    {
        // A finished child needs no link, so true is returned without queueing anything. Unlike
        // registerShutdown, this uses submit on the child and postTask here.
        if (child.isDone()) return true;

        ChildStopper becauseParentDone = new ChildStopper(this, child);
        Runnable fromChildThread = new UnregisterChild(this, becauseParentDone, null);
        child.submit(fromChildThread);
        return postTask(becauseParentDone);
    }

    protected void shutdownLater(TaskScheduler child) {
        scheduleShutdown(child, true, "\ueecc");
    }

    private void scheduleShutdown(TaskScheduler child, boolean dependency, String reason) {
        EssentialShutdown stopper = new EssentialShutdown(this, child, reason, null);
        boolean shutdown = child.submit(stopper);
        // The same stopper is also posted to this queue only when dependency is set, as in
        // shutdownLater, and only when the child accepted it.
        if(shutdown && dependency) {
            postTask(stopper);
        }
    }

    protected void shutdownListener(Handle runnable)
    {
        shutdownWithReason(runnable, "\ueecc");
    }

    public ImmediateShutdown(Stallable warn) {
        super(warn);
        pending.postTask(new ExecuteTask(this));
    }

    @Override
    public final boolean submit(Runnable a) {
        return pending.submit(a);
    }

    protected final boolean queueTask(Runnable task) {
        return pending.submitLater(task);
    }

    @Override
    public final boolean submitLater(Runnable task)
    {
        return pending.submitLater(task);
    }

    protected boolean postTask(Runnable task) {
        return pending.postTask(task);
    }

    protected final void registerTask(TaskScheduler owner)
    {
        EssentialShutdown stopper = new EssentialShutdown(this, owner, null, null);
        owner.submitLater(stopper);
        queueTask(stopper);
    }

    @Override
    public final boolean isDone() {
        return isSuccess();
    }

    /* override to replace the shutdown reason */
    protected Object resolveShutdown(int statusCode, Object reason)
    {
        return reason;
    }

    /** Stops the child when this stops. */
    protected final boolean attachChild(TaskScheduler child) {
        return registerShutdown(child);
    }

    /** True while no shutdown status is set. */
    public boolean isActive() {
        return !isSuccess();
    }

    /** Runs the listener when this shuts down. */
    public void addListener(Runnable listener) {
        submit(listener);
    }

    /** Shuts this down as closed. */
    public void close() {
        // StatusCodes describes 40001 as "Ok".
        shutdownWithCode(40001);
    }

    protected void onStart() {
        // called before the pending tasks are run on shutdown
    }

    protected void onStop() {
    }

    protected final void onDone() {
    }
}
