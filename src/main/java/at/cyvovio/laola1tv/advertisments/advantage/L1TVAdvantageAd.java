/*
 * Wraps an Advantage ad view in its own LinearLayout, so callers place and size the container
 * rather than the ad. The constructor sets the licence key, a platform adserver parameter, a
 * transparent default background and an event handler. That handler shows or hides the container
 * and reports to the L1TVAdListener. Instances come only from createAdInstance.
 */
package at.cyvovio.laola1tv.advertisments.advantage;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import com.galvovik.advantage.Advantage;

public class L1TVAdvantageAd extends Advantage {
    private ViewGroup container;

    private L1TVAdvantageAd(Activity activity, String network, String device, L1TVAdListener listener) {

        super(activity, activity.getResources().getString(R.string.advantage_licence_key),network, device );

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        container = new LinearLayout(activity);
        container.setLayoutParams(params);

        addAdserverParameter("prf[plattform]", activity.getResources().getString(R.string.advantage_device_param));

        setDefaultBackgroundViewGroup(defineDefaultBackGround());

        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;

        setLayoutParams(params2);

        // The handler gets the container, not the ad, so load results toggle the view that callers
        // actually add; the device string also labels its log lines.
        setEventHandler(new L1TVAdvantageEventHandler(container, listener, "Ad-Position " + device));

        // The ad becomes the container's child here, so it must not be added to another parent.
        if (container != null)
            container.addView(this);

    }

    public static L1TVAdvantageAd createAdInstance(Activity activity, String device, L1TVAdListener listener) {
        // Always passes an empty network string.
        return new L1TVAdvantageAd(activity, "", device, listener);
    }

    private ViewGroup defineDefaultBackGround() {

        RelativeLayout defaultBackGround = new RelativeLayout(this.getActivity());
        defaultBackGround.setBackgroundColor(0x00000000);//this color means transparent

        return defaultBackGround;
    }

    /**
     * getAdDimens returns the width at index 0 and the height at index 1. Only the container is
     * resized; the ad inside stays wrap_content and centred.
     */
    public void setAdDimens(Context context, int advertisementWidth, int advertisementHeight) {

        int[] dimensions = L1TVLayoutUtils.getAdDimens(context, advertisementWidth, advertisementHeight);

        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        containerLayoutParams.width = dimensions[0];
        containerLayoutParams.height = dimensions[1];

        container.setLayoutParams(containerLayoutParams);

    }

    public ViewGroup getContainer() {
        return container;
    }
}
