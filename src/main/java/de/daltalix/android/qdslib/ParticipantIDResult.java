package de.daltalix.android.qdslib;

import java.util.ArrayList;

/**
 * Receives the participant ids fetched by {@link ParticipantIDTask}.
 */
public interface ParticipantIDResult {
    /**
     * Called (on the task's background thread) with the participant ids of this device.
     */
    void onResultId(ArrayList<String> participantIDs);
}
