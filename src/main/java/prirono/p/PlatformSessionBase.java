/*
 * Gives platform sessions a common abstract type over AbstractFlush.
 */
package prirono.p;

import prirono.AbstractFlush;

public abstract class PlatformSessionBase extends AbstractFlush {
}
