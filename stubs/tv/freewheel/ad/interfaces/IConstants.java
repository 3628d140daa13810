/* Stand-in for the FreeWheel AdManager SDK (tv.freewheel, not served): only what the project calls, written from its callers. */
package tv.freewheel.ad.interfaces;

public interface IConstants {
    enum IdType { CUSTOM, FW, GROUP }

    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, OVERLAY, DISPLAY, PAUSE_MIDROLL }

    enum VideoAssetAutoPlayType { ATTENDED, UNATTENDED, NONE }

    enum VideoAssetDurationType { EXACT, VARIABLE }

    enum VideoState { PLAYING, PAUSED, STOPPED, COMPLETED }

    String EVENT_REQUEST_COMPLETE();

    String EVENT_SLOT_STARTED();

    String EVENT_SLOT_ENDED();

    String INFO_KEY_SUCCESS();

    String INFO_KEY_CUSTOM_ID();

    IdType ID_TYPE_CUSTOM();

    TimePositionClass TIME_POSITION_CLASS_PREROLL();

    TimePositionClass TIME_POSITION_CLASS_POSTROLL();

    TimePositionClass TIME_POSITION_CLASS_OVERLAY();

    TimePositionClass TIME_POSITION_CLASS_DISPLAY();

    VideoAssetAutoPlayType VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();

    VideoAssetDurationType VIDEO_ASSET_DURATION_TYPE_EXACT();

    VideoState VIDEO_STATE_PLAYING();

    VideoState VIDEO_STATE_PAUSED();

    VideoState VIDEO_STATE_STOPPED();

    VideoState VIDEO_STATE_COMPLETED();
}
