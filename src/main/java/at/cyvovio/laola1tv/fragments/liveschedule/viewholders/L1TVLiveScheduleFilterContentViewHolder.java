package at.cyvovio.laola1tv.fragments.liveschedule.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.IL1TVOnLiveScheduleFilterClickListener;
import at.cyvovio.laola1tv.fragments.liveschedule.onclicklisteners.L1TVLiveScheduleFilterClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

/**
 * A view holder that presents a single live schedule filter (title and icon)
 * onto the {@link android.view.View} that is presented within a {@link android.support.v7.widget.RecyclerView}.
 */
public class L1TVLiveScheduleFilterContentViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.channelGridItemIcon) ImageView channelGridImage;
    @BindView(R.id.channelGridItemTitle) TextView channelGridTitle;

    private L1TVLiveScheduleFilterClickListener mFilterClickListener;


    public L1TVLiveScheduleFilterContentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The common data to display within the view.
     */
    protected void fillLayout(String title, String imageURL) {
        channelGridTitle.setText(title);
        if (imageURL != null && imageURL.length()>0)
            Picasso.with(itemView.getContext()).load(imageURL).into(channelGridImage);
        else
            Picasso.with(itemView.getContext()).load("https://images.media-portal.example/pool/266_120x120.png").into(channelGridImage);
    }

    /**
     * This method hands the filter key to the click listener and
     * calls fillLayout which assigns the needed data to the view.
     * This method is called upon binding an item within a binder.
     * @param sports The filter key passed on when the item is clicked.
     * @param title The displayed title.
     * @param imageURL The icon url.
     */
    public void bindObject(String sports, String title, String imageURL)
    {
        if(null != mFilterClickListener) {
            mFilterClickListener.setSports(sports);
        }

        fillLayout(title, imageURL);
    }

    public void setOnFilterClickListener(IL1TVOnLiveScheduleFilterClickListener l)
    {
        if (l != null) {
            mFilterClickListener = new L1TVLiveScheduleFilterClickListener(l);
            itemView.setOnClickListener(mFilterClickListener);
        }
    }
}
