package at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners;

/**
 * The interface that receives filter selections from the filter items of the live schedule.
 */
public interface IL1TVOnLiveScheduleFilterClickListener{
    void onFilterChosen(String sports);
}
