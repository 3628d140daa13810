/* Stand-in for the FreeWheel AdManager SDK (tv.freewheel, not served): only what the project calls, written from its callers. */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

final class Constants implements IConstants {
    static final Constants INSTANCE = new Constants();

    private Constants() {
    }

    @Override public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
    @Override public String EVENT_SLOT_STARTED() { return "slotStarted"; }
    @Override public String EVENT_SLOT_ENDED() { return "slotEnded"; }
    @Override public String INFO_KEY_SUCCESS() { return "success"; }
    @Override public String INFO_KEY_CUSTOM_ID() { return "customId"; }
    @Override public IdType ID_TYPE_CUSTOM() { return IdType.CUSTOM; }
    @Override public TimePositionClass TIME_POSITION_CLASS_PREROLL() { return TimePositionClass.PREROLL; }
    @Override public TimePositionClass TIME_POSITION_CLASS_POSTROLL() { return TimePositionClass.POSTROLL; }
    @Override public TimePositionClass TIME_POSITION_CLASS_OVERLAY() { return TimePositionClass.OVERLAY; }
    @Override public TimePositionClass TIME_POSITION_CLASS_DISPLAY() { return TimePositionClass.DISPLAY; }
    @Override public VideoAssetAutoPlayType VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return VideoAssetAutoPlayType.ATTENDED; }
    @Override public VideoAssetDurationType VIDEO_ASSET_DURATION_TYPE_EXACT() { return VideoAssetDurationType.EXACT; }
    @Override public VideoState VIDEO_STATE_PLAYING() { return VideoState.PLAYING; }
    @Override public VideoState VIDEO_STATE_PAUSED() { return VideoState.PAUSED; }
    @Override public VideoState VIDEO_STATE_STOPPED() { return VideoState.STOPPED; }
    @Override public VideoState VIDEO_STATE_COMPLETED() { return VideoState.COMPLETED; }
}
