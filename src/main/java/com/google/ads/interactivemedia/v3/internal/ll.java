/*
 * Comparator base class: the static a returns an argument that is already an ll unchanged and
 * passes any other comparator to a new lb, while the instance a pairs a kr function with this
 * comparator in a ky.
 */
package com.google.ads.interactivemedia.v3.internal;

import java.util.Comparator;

public abstract class ll<T> implements Comparator<T> {
    protected ll() {
    }

    public static <T> ll<T> a(Comparator<T> comparator) {
        return comparator instanceof ll ? (ll) comparator : new lb<>(comparator);
    }

    @Override
    public abstract int compare(T left, T right);

    public <F> ll<F> a(kr<F, ? extends T> function) {
        return new ky<>(function, this);
    }
}
