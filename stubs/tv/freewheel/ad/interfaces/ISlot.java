/* Stand-in for the FreeWheel AdManager SDK (tv.freewheel, not served): only what the project calls, written from its callers. */
package tv.freewheel.ad.interfaces;

public interface ISlot {
    String getCustomId();

    IConstants.TimePositionClass getTimePositionClass();

    /** @return seconds */
    double getTotalDuration();

    /** @return seconds played */
    double getPlayheadTime();

    void play();

    void pause();

    void resume();

    void stop();
}
