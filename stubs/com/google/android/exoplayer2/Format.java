/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2;

/** What is known of one track: id, MIME type, bitrate, video size, language and label. */
public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;
    public final String label;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, String language, String label) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
        this.label = label;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + bitrate + ", " + width + "x" + height + ", " + language + ")";
    }
}
