package at.cyvovio.l1videolibrary;

import at.cyvovio.l1videolibrary.activities.L1VideoBasicFullscreenActivity;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;

/**
 * Builds the video process of {@link L1VideoBasicFullscreenActivity}: the main media from the activity's extras.
 */
public class L1VideoProcessHelper {
    private final L1VideoStreamAdProcess process;

    public L1VideoProcessHelper(L1VideoBasicFullscreenActivity activity) {
        process = new L1VideoStreamAdProcess(activity);
    }

    public void addMainMedia(L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder builder) {
        process.addVideo(builder.build());
    }

    public L1VideoStreamAdProcess getProcess() {
        return process;
    }
}
