package prirono.util;

/**
 * Something that writes its text into a {@link TextAppender}. The decompiled implementors name
 * this operation appendTo, writeTo, copyTo, describeWith, describeTo or describe; each name
 * forwards to the next, round to the first, so an implementor gives any one of them.
 */
public interface CharSequenceLike {

    /** Writes the text into out and returns out. */
    default TextAppender appendTo(TextAppender out) {
        return writeTo(out);
    }

    /** Same as {@link #appendTo(TextAppender)}. */
    default TextAppender writeTo(TextAppender out) {
        return copyTo(out);
    }

    /** Same as {@link #appendTo(TextAppender)}. */
    default TextAppender copyTo(TextAppender out) {
        return describeWith(out);
    }

    /** Same as {@link #appendTo(TextAppender)}. */
    default TextAppender describeWith(TextAppender out) {
        describeTo(out);
        return out;
    }

    /** Same as {@link #appendTo(TextAppender)}, without the result. */
    default void describeTo(TextAppender out) {
        describe(out);
    }

    /** Same as {@link #appendTo(TextAppender)}, without the result. */
    default void describe(TextAppender out) {
        appendTo(out);
    }

    /** Writes the text into a character buffer. */
    default void formatTo(CharBuffer out) {
        appendTo(out);
    }
}
