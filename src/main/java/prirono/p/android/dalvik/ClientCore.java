package prirono.p.android.dalvik;

/**
 * Marks the component that serves one connection of the local Prirono client
 * ({@link DalvikClientCore}).
 */
public interface ClientCore {
}
