/*
 * Tracks one listener in its owner's map. Construction adds the map entry and submits this object
 * to the listener, and the later run removes the entry. unregisterAll detaches any close and
 * connect listeners from an active listener and then schedules the same removal.
 */
package prirono;

public final class ListenerRegistration implements Runnable {
    final ListenerRegistry owner;
    final Handle listener;
    CloseListener closeListener;
    ConnectListener connectListener;

    ListenerRegistration(ListenerRegistry owner, Handle listener) {
        this.owner = owner;
        this.listener = listener;
        ListenerRegistry.mapOf(owner).put(listener, this);
        listener.submit(this);
    }

    void unregisterAll() {
        if (!listener.isActive()) return;
        CloseListener closeListener = this.closeListener;
        if (closeListener != null) ((Closing) listener).removeListener(closeListener);
        ConnectListener connectListener = this.connectListener;
        if (connectListener != null) ((Connectable) listener).removeListener(connectListener);
        listener.submitLater(this);
    }

    @Override
    public void run() {
        if (ListenerRegistry.mapOf(owner) != null) ListenerRegistry.mapOf(owner).remove(listener);
    }
}
