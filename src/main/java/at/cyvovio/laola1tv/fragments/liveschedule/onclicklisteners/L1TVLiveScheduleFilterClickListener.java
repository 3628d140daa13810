package at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners;

import android.view.View;

/**
 * This class is used within the filter view holders of the live schedule to
 * provide an on_click action to every filter item.
 */
public class L1TVLiveScheduleFilterClickListener implements View.OnClickListener {

    private String mSports;
    private IL1TVOnLiveScheduleFilterClickListener mFilterClickListener;

    public L1TVLiveScheduleFilterClickListener(IL1TVOnLiveScheduleFilterClickListener onFilterClickListener){
        this.mFilterClickListener = onFilterClickListener;
    }

    public void setSports(String sports)
    {
        mSports = sports;
    }

    @Override
    public void onClick(View v) {
        if(mFilterClickListener != null) {
            mFilterClickListener.onFilterChosen(mSports);
        }
    }

}
