/*
 * Supplies one day item per Date to a RecyclerView. setDays replaces the list and refreshes it.
 * onCreateViewHolder inflates the day layout and hands each new holder the current date listener.
 * onBindViewHolder works out whether the date falls on a weekend and passes the date, that flag
 * and the position to the holder.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.IL1TVOnDateClickListener;
import at.cyvovio.laola1tv.fragments.liveschedule.viewholders.L1TVLiveScheduleDayContentViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class L1TVLiveScheduleDaysRecyclerViewAdapter extends RecyclerView.Adapter<L1TVLiveScheduleDayContentViewHolder> {
    private List<Date> days = new ArrayList<>();
    /**
     * One Calendar is reused on every bind, only to read the weekday of the bound date in the
     * default time zone.
     */
    private Calendar calendar = Calendar.getInstance();
    private IL1TVOnDateClickListener dateClickListener;

    @Override
    public L1TVLiveScheduleDayContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);

        View view = inflater.inflate(R.layout.item_day, parent, false);

        L1TVLiveScheduleDayContentViewHolder holder = new L1TVLiveScheduleDayContentViewHolder(view);
        // A holder keeps the listener it was given here, so setDateClickListener must be called
        // before the list first creates its items.
        holder.setOnDateClickListener(dateClickListener);

        return holder;
    }

    public void setDays(List<Date> days) {
        // The list reference is kept as given, so later changes to that list show only after
        // another notify call.
        this.days = days;
        notifyDataSetChanged();
    }

    public void setDateClickListener(IL1TVOnDateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    @Override
    public void onBindViewHolder(L1TVLiveScheduleDayContentViewHolder holder, int position) {
        Date date = days.get(position);
        calendar.setTime(date);

        // Saturday and Sunday count as weekend. For example, a date whose DAY_OF_WEEK is
        // Calendar.SATURDAY binds with isWeekend true, and the holder shows its weekday in red.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        holder.bindDate(day == Calendar.SUNDAY || day == Calendar.SATURDAY, days.get(position), position);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
