/*
 * Holds the date label of a schedule section row and shows a given date as weekday, day and month
 * name in the device's default language.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live Schedule Section Content viewholder
 */

public class L1TVLiveScheduleSectionContentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.date)
    TextView mDate;

    public L1TVLiveScheduleSectionContentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public void bindDate(Date date) {
        // The pattern gives, for example, "Monday, 05. March" in an English locale; no year or
        // time is shown.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd. MMMM", Locale.getDefault());
        String dateString = format.format(date);
        mDate.setText(dateString);

    }
}
