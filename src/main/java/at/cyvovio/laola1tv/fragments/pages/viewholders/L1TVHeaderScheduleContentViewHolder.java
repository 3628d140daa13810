/*
 * Shows one schedule entry inside a header's horizontal row: category text and title, plus a start
 * date, a sport logo and a live badge for live-stream content. The constructor fixes the item's
 * size from the given measurements. fillLayout fills the views on each bind and, for live streams,
 * switches between showing the badge and showing the date.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.utils.L1TVLayoutUtils;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L1TVHeaderScheduleContentViewHolder extends L1TVAbsContentViewHolder {

    @BindView(R.id.liveStreamContentIcon) ImageView mStreamIcon;
    @BindView(R.id.liveStreamContentLiveBadge) ViewGroup mStreamLiveBadge;
    @BindView(R.id.liveStreamContentDate) TextView mStreamDate;
    @BindView(R.id.liveStreamContentTitle) TextView mStreamTitle;
    @BindView(R.id.liveStreamContentCategory) TextView mStreamCategory;

    public L1TVHeaderScheduleContentViewHolder(View itemView, L1TVLayoutUtils.L1TVMeasurements measurements) {
        super(itemView, measurements);

        // With null measurements the layout keeps its own size.
        if (measurements != null) {
            // The casts truncate fractional sizes; for example, 220.7 becomes 220.
            itemView.getLayoutParams().width = (int)measurements.getLayoutWidth();
            itemView.getLayoutParams().height = (int)measurements.getLayoutHeight();
        }
    }

    @Override
    protected void fillLayout(L1TVAbsContentDef abstractDef) {
        // The content's description is what appears in the category view.
        mStreamCategory.setText(abstractDef.getDescription());
        mStreamTitle.setText(abstractDef.getTitle());

        // Other content types set only category and title; the date, logo and badge keep whatever
        // state they had.
        if (abstractDef instanceof L1TVLiveStreamContentDef) {
            L1TVLiveStreamContentDef def = (L1TVLiveStreamContentDef)abstractDef;

            Date scheduledFor = def.getScheduledFor();
            if (scheduledFor != null) {
                // The pattern gives an abbreviated weekday, the date as day.month.year, the
                // literal ", " and then 24-hour time. A new formatter is built on each bind in the
                // device's default locale, so weekday names follow the user's language.
                SimpleDateFormat contentDateFormat = new SimpleDateFormat("EE, dd.MM.yyyy', 'HH:mm", Locale.getDefault());
                String scheduledForFormatted = contentDateFormat.format(scheduledFor);
                mStreamDate.setText(scheduledForFormatted);
            } else {
                // Cleared so that a reused holder does not show an earlier stream's date.
                mStreamDate.setText("");
            }

            String logo = def.getLogoSport();
            if (logo != null && logo.length() > 0) {
                mStreamIcon.setVisibility(View.VISIBLE);
                Picasso.with(getContext()).load(logo).into(mStreamIcon);
            } else {
                // GONE rather than INVISIBLE, so an absent icon takes no space in the row.
                mStreamIcon.setVisibility(View.GONE);
            }

            // A live stream shows the badge in place of the date. Otherwise the date is shown,
            // even when it was cleared to empty.
            if (def.isLive()) {
                mStreamLiveBadge.setVisibility(View.VISIBLE);
                mStreamDate.setVisibility(View.GONE);
            } else {
                mStreamLiveBadge.setVisibility(View.GONE);
                mStreamDate.setVisibility(View.VISIBLE);
            }
        }
    }
}
