package at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners;

import android.view.View;

import java.util.Date;

/**
 * This class is used within the day view holders of the live schedule to
 * provide an on_click action to every day item.
 */
public class L1TVDateClickListener implements View.OnClickListener {

    private IL1TVOnDateClickListener mDateClickListener;
    private Date date;
    private int position;

    public L1TVDateClickListener(IL1TVOnDateClickListener onDateClickListener){
        this.mDateClickListener = onDateClickListener;
    }

    public void setDateAndPosition(Date date, int position) {
        this.date = date;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(mDateClickListener != null) {
            mDateClickListener.onDateSelected(date, position);
        }
    }

}
