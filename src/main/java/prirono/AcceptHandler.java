package prirono;

/**
 * Takes the connections accepted on a listening address.
 */
public interface AcceptHandler {
    /** Tells the handler the concrete address it listens on. */
    void setRoute(RouteTarget route);

    /** The address it listens on. */
    Route getRoute();
}
