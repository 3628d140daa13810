/*
 * Something that writes its own description to a TextAppender and exposes a value.
 */
package prirono;

import prirono.util.TextAppender;

public interface Describable {
    void describeTo(TextAppender sb);

    Object getValue();
}
