package prirono;

/**
 * Registered with a child of a shutdown handler: runs when the child shuts
 * down and then, depending on the flag, shuts the handler down at once or
 * only lets it go on once all children are down.
 */
final class RegisteredChild implements Runnable {
    private final ShutdownHandler owner;
    private final TaskScheduler child;
    private final String name;
    private final boolean shutdownImmediately;

    RegisteredChild(ShutdownHandler owner, TaskScheduler child, String name, boolean shutdownImmediately) {
        this.owner = owner;
        this.child = child;
        this.name = name;
        this.shutdownImmediately = shutdownImmediately;
    }

    /**
     * Runs when the child is done: with the flag set, a running owner shuts
     * down too, taking over the child's status.
     */
    @Override
    public void run() {
        if (!shutdownImmediately || !owner.isRunning()) return;
        owner.shutdownFrom(child, name);
    }

    @Override
    public String toString() {
        return "child '" + name + "' of " + owner;
    }
}
