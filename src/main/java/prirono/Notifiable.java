package prirono;

/**
 * Marks listeners that are notified of events.
 */
public interface Notifiable {
}
