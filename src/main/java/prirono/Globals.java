package prirono;

public final class Globals {

    public static final prirono.util.ListenerSet shared = new prirono.util.ListenerSet();
}
