package prirono;

import prirono.collect.util.MapCollection;

/**
 * A route target that can carry streams inside it, reached along a path of
 * prefixes.
 */
public abstract class PathAddress extends RouteTarget {
    protected PathAddress(MapCollection attributes) {
        super(attributes);
    }
}
