package prirono;

import prirono.collect.util.MapCollection;

/**
 * A route that can be listened on or connected to as a link.
 */
public abstract class RouteTarget extends Route {
    protected RouteTarget(MapCollection attributes) {
        super(attributes);
    }
}
