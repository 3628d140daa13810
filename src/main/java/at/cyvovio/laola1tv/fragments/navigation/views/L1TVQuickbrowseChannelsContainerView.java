/*
 * Row that shows only a horizontally centered ProgressBar. It gives the base class no item and no
 * layout, so nothing is inflated and bind has nothing to show.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class L1TVQuickbrowseChannelsContainerView extends L1TVQuickbrowseBaseView {

    public L1TVQuickbrowseChannelsContainerView(Context context) {
        super(context, null, null);

        setOrientation(VERTICAL);

        ProgressBar progressBar = new ProgressBar(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        progressBar.setLayoutParams(lp);
        addView(progressBar);
    }

    /**
     * Left empty because the base constructor passes a null item.
     */
    @Override
    protected void bind(Object menuItem) {

    }
}
