package prirono;

/**
 * Named actions a component can create a task for (see Closeable.createTask).
 */
public final class Actions {
    /** The timer of a component: its task advances the component. */
    public static final Actions TIMER = new Actions("timer");

    private final String name;

    private Actions(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
