package at.cyvovio.l1videolibrary.config;

import android.support.annotation.NonNull;

import at.cyvovio.l1videolibrary.result.L1VideoAbstractProcessResult;

/**
 * A configuration that resolves itself into its playable result (for players added with
 * {@link at.cyvovio.l1videolibrary.ui.L1VideoManager#addOwnVideoController}).
 * {@link #resolveYourself()} runs on the background thread of the video process.
 */
public abstract class L1VideoAbstractConfiguration extends L1VideoConfiguration {

    protected L1VideoAbstractConfiguration(@NonNull VideoSpecificDataBuilder builder) {
        super(builder);
    }

    public abstract L1VideoAbstractProcessResult resolveYourself();
}
