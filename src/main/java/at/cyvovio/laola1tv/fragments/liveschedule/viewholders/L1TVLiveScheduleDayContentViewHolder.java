/*
 * Shows one day as the day of month, an abbreviated weekday and the upper-cased month name, with
 * the weekday in red on weekends. Clicks on the item go through an L1TVDateClickListener whose
 * date and position are refreshed on every bind, so a click reports the day currently shown.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.IL1TVOnDateClickListener;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.L1TVDateClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A view holder that presents a single day (day, weekday and month)
 * onto the {@link android.view.View} that is presented within a {@link android.support.v7.widget.RecyclerView}.
 */
public class L1TVLiveScheduleDayContentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.calendarDay)
    TextView mDay;

    @BindView(R.id.weekDay)
    TextView mWeekDay;

    @BindView(R.id.month)
    TextView mMonth;

    private L1TVDateClickListener mDateCickListener;


    public L1TVLiveScheduleDayContentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setOnDateClickListener(IL1TVOnDateClickListener l)
    {
        // A new wrapper is created even for a null listener, because its onClick checks for null
        // itself.
        mDateCickListener = new L1TVDateClickListener(l);
        itemView.setOnClickListener(mDateCickListener);
    }

    public void bindDate(boolean isWeekend, Date date, int position) {

        // All three formats use the default locale. For example, the fifth day of a month gives
        // "05", and the weekday gets a leading space to separate it from the day.
        String day = new SimpleDateFormat("dd").format(date);
        String weekDay = " " + new SimpleDateFormat("EE").format(date);
        String month = new SimpleDateFormat("MMMM").format(date).toUpperCase();

        mDay.setText(day);
        mWeekDay.setText(weekDay);
        mMonth.setText(month);

        // Both colours are set because holders are recycled; a weekday item that reuses a weekend
        // holder would otherwise stay red.
        if(isWeekend) {
            mWeekDay.setTextColor(Color.RED);
        } else {
            mWeekDay.setTextColor(Color.WHITE);
        }

        // When no listener was set, clicks are not wired, so there is nothing to update.
        if(mDateCickListener != null) {
            mDateCickListener.setDateAndPosition(date, position);
        }
    }
}
