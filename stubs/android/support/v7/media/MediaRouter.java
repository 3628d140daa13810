/*
 * Stand-in for mediarouter-v7's MediaRouter (not served): the routes (devices) media can be sent to.
 * Routes are added by whoever discovers them; selecting one makes it the selected route and tells the
 * callbacks whose selector it matches. A route is available for a selector when it supports one of the
 * selector's control categories.
 */
package android.support.v7.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    private static MediaRouter instance;

    private final List<RouteInfo> routes = new ArrayList<>();
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private RouteInfo selectedRoute;

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public synchronized List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    public synchronized void addRoute(RouteInfo route) {
        for (RouteInfo known : routes) {
            if (known.getId().equals(route.getId())) {
                return; // a device found again stays one route
            }
        }
        routes.add(route);
    }

    public synchronized void removeRoute(RouteInfo route) {
        routes.remove(route);
        if (route == selectedRoute) {
            selectedRoute = null;
        }
    }

    public synchronized boolean isRouteAvailable(MediaRouteSelector selector) {
        for (RouteInfo route : routes) {
            if (route.matchesSelector(selector)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addCallback(MediaRouteSelector selector, Callback callback) {
        callbacks.put(callback, selector);
    }

    public void selectRoute(RouteInfo route) {
        List<Callback> told = new ArrayList<>();
        synchronized (this) {
            selectedRoute = route;
            for (Map.Entry<Callback, MediaRouteSelector> callback : callbacks.entrySet()) {
                if (route != null && route.matchesSelector(callback.getValue())) {
                    told.add(callback.getKey());
                }
            }
        }
        for (Callback callback : told) {
            callback.onRouteSelected(this, route);
        }
    }

    public synchronized RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        private final String id;
        private final String name;
        private final List<String> controlCategories;

        public RouteInfo(String id, String name, List<String> controlCategories) {
            this.id = id;
            this.name = name;
            this.controlCategories = new ArrayList<>(controlCategories);
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : controlCategories) {
                if (selector.hasControlCategory(category)) {
                    return true;
                }
            }
            return false;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
