package at.cyvovio.l1videolibrary.config;

/**
 * A configuration that carries what the Akamai media analytics report about a video.
 */
public interface IAkamaiAnalyzable {
    int getVideoId();

    int getPartnerId();

    String getPortal();

    String getInputAppLabel();

    String getInputUserId();
}
