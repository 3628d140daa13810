/*
 * Turns Advantage ad events into visibility changes on the ad's container and calls to an optional
 * L1TVAdListener, logging each event under one debug tag with a position label. Errors and closing
 * dispose of the ad and hide the container. A load shows the container only for an error-free
 * status. Expand, resize and notify events are only logged.
 */
package at.cyvovio.laola1tv.advertisments.advantage;

import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.utils.L1TVLog;

import com.galvovik.advantage.Advantage;
import com.galvovik.advantage.EventHandler;
import com.galvovik.advantage.util.ENUM;

public final class L1TVAdvantageEventHandler implements EventHandler{
    private ViewGroup container;
    private L1TVAdListener listener;
    private String logInfo;

    public L1TVAdvantageEventHandler(ViewGroup container, L1TVAdListener listener, String logInformation) {
        this.container = container;
        this.listener = listener;
        this.logInfo = logInformation;
    }

    @Override
    public void adError(Advantage advantage, String error) {
        log(error);
        advantage.dispose();

        if (container != null)
            container.setVisibility(View.GONE);

        if (listener != null)
            listener.onNoAdLoaded();
    }

    @Override
    public void adClosed(Advantage advantage) {
        log("closed");
        advantage.dispose();

        if (container != null)
            container.setVisibility(View.GONE);

        if (listener != null)
            listener.onClosed();
    }

    @Override
    public void adLoaded(Advantage advantage, ENUM.LoadingStatus loadingStatus) {
        log("loaded: " + loadingStatus.name());
        // Any other status hides the container and disposes of the ad, yet the listener still gets
        // onAdLoaded with that status and the container. Listeners must therefore check the status
        // rather than treat the call as success.
        if (loadingStatus.equals(ENUM.LoadingStatus.LOAD_WITHOUT_ERROR)) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.GONE);
            }

            advantage.dispose();
        }

        if (listener!=null)
            listener.onAdLoaded(container, loadingStatus);
    }


    @Override
    public void adExpanded(Advantage advantage) {
        log("expanded");
    }

    @Override
    public void adResized(Advantage advantage) {
        log("resized");
    }

    @Override
    public void adNotify(Object o) {
        log("adNotify(): " + o);
    }

    private void log(String message) {
        L1TVLog.d("AD_ADV_EVENT", logInfo + ": " + message);
    }
}
