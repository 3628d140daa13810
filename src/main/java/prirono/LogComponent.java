package prirono;

import prirono.util.CharBuffer;

/**
 * A part of the log output that adds its own marker to each line prefix.
 */
public class LogComponent {
    private final String marker;

    public LogComponent() {
        this("");
    }

    public LogComponent(String marker) {
        this.marker = marker == null ? "" : marker;
    }

    /** Appends this component's marker to the line prefix in the buffer. */
    public void appendTo(CharBuffer buffer) {
        if (marker.length() != 0) buffer.appendString(marker);
    }
}
