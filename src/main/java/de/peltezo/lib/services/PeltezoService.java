package de.peltezo.lib.services;

import de.peltezo.lib.model.MeasurePoint;

/**
 * The sampling service: asks whether the user is invited into a sample and receives the
 * measure points of the invitation.
 */
public interface PeltezoService {

    /**
     * Asks the service whether the user of this device is invited.
     *
     * @return the service's answer (JSON), or null if no request could be built
     * @throws Exception if the request fails
     */
    String checkMemberInvitation() throws Exception;

    /**
     * Sends a measure point to the service (asynchronously).
     */
    void sendMeasurePoint(MeasurePoint pMeasurePoint);
}
