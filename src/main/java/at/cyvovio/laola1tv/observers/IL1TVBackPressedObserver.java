/*
 * Observer that is called on a back press and returns a boolean result.
 */
package at.cyvovio.laola1tv.observers;

public interface IL1TVBackPressedObserver
{
    boolean onBackPressed();
}
