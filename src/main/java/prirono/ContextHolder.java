package prirono;

/**
 * Gives access to the Stallable context an object belongs to.
 */
public interface ContextHolder {
     Stallable getContext();
}
