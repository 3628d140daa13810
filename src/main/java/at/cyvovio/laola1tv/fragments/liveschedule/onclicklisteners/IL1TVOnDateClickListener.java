package at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners;

import java.util.Date;

/**
 * The interface that receives date selections from the day items of the live schedule.
 */
public interface IL1TVOnDateClickListener {
    void onDateSelected(Date date, int position);
}
