package prirono;

/**
 * Work that must be done while the select thread does not select, e.g.
 * registering a channel with the selector. The select thread hands it to
 * the selector's component after it woke up.
 */
public abstract class SelectorTask implements Runnable {
}
