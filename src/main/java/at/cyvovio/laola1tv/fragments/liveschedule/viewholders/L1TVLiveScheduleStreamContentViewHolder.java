/*
 * Fills a live schedule row from a content definition: title and description for any content, plus
 * sport and league logos and a time label for live stream contents. Logos are loaded with Picasso
 * from their URLs, or a transparent drawable is used when a URL is missing or empty. The time
 * label shows a live text in red while the stream is live, otherwise the scheduled start as hours
 * and minutes in white.
 */
package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVLiveStreamContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Live Schedule Stream Content viewholder
 */

public class L1TVLiveScheduleStreamContentViewHolder extends L1TVAbsContentViewHolder {

    @BindView(R.id.liveStreamContentDescription)
    TextView mStreamDescription;

    @BindView(R.id.liveStreamContentTitle)
    TextView mStreamTitle;

    @BindView(R.id.liveStreamContentSportIcon)
    ImageView mStreamSportIcon;

    @BindView(R.id.liveStreamContentLeagueIcon)
    ImageView mStreamLeagueIcon;

    @BindView(R.id.liveStreamContentTime)
    TextView mStreamTime;

    public L1TVLiveScheduleStreamContentViewHolder(View itemView) {
        // The parent holder receives null as its second argument.
        super(itemView, null);
    }

    @Override
    protected void fillLayout(L1TVAbsContentDef def) {
        // Set description and title
        mStreamDescription.setText(def.getDescription());
        mStreamTitle.setText(def.getTitle());


        // Time, sport icon and league icon are only filled for live stream contents
        if (def instanceof L1TVLiveStreamContentDef) {
            // The cast cannot fail after the instanceof check; other content types leave the icons
            // and time label as they were.
            L1TVLiveStreamContentDef liveStream = (L1TVLiveStreamContentDef) def;

            String logoSport = liveStream.getLogoSport();
            // Loading a transparent drawable instead of doing nothing matters when a row view is
            // reused, because the previous stream's logo would otherwise stay visible.
            if (logoSport != null && logoSport.length() > 0) {
                // Set icon
                Picasso.with(getContext())
                        .load(logoSport)
                        .into(mStreamSportIcon);
            } else {
                // Otherwise set transparent drawable
                Picasso.with(getContext())
                        .load(R.drawable.transparent_drawable)
                        .into(mStreamSportIcon);
            }

            String logoLeague = liveStream.getLogoLeague();

            // Same rule as for the sport logo: null or empty leads to the transparent drawable.
            if (logoLeague != null && logoLeague.length() > 0) {
                // Set icon
                Picasso.with(getContext())
                        .load(logoLeague)
                        .into(mStreamLeagueIcon);
            } else {
                // Otherwise set transparent drawable
                Picasso.with(getContext())
                        .load(R.drawable.transparent_drawable)
                        .into(mStreamLeagueIcon);
            }

            // Check if the current stream is live
            if (liveStream.isLive()) {
                // Set text to live and color to red
                mStreamTime.setText(R.string.live);
                // Both branches set the color, so a reused row that was live does not keep the red
                // color once it shows a scheduled time.
                mStreamTime.setTextColor(ContextCompat.getColor(getContext(), R.color.l1tv_red));
            } else {
                // Uses a 24-hour clock in the device's default time zone, so a stream scheduled
                // for 8:05 pm shows as "20:05".
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String time = dateFormat.format(liveStream.getScheduledFor());

                // Otherwise set the time as text and color to white
                mStreamTime.setText(time);
                // White resets any red left from a previous live binding of this view.
                mStreamTime.setTextColor(ContextCompat.getColor(getContext(), R.color.l1tv_white));
            }

        }
    }
}
