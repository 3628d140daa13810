/* Stand-in for the FreeWheel AdManager SDK (tv.freewheel, not served): only what the project calls, written from its callers. */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

public interface IAdContext {
    IConstants getConstants();

    void setProfile(String networkProfile, String globalProfile, String playerProfile, String fallbackProfile);

    void setSiteSection(String customId, int pageViewRandom, int networkId, IConstants.IdType idType, int fallbackId);

    void setVideoAsset(String customId, double duration, String location, IConstants.VideoAssetAutoPlayType autoPlayType,
                       int videoPlayRandom, int networkId, IConstants.IdType idType, int fallbackId,
                       IConstants.VideoAssetDurationType durationType);

    void setActivity(Activity activity);

    void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                         double maxDuration, String signatureId, String videoPlayerProfile, double minDuration);

    void registerVideoDisplayBase(FrameLayout displayBase);

    void addEventListener(String eventType, IEventListener listener);

    void removeEventListener(String eventType, IEventListener listener);

    void submitRequest(double timeoutSeconds);

    ArrayList<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void setVideoState(IConstants.VideoState videoState);
}
