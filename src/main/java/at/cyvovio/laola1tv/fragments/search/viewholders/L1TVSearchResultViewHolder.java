/*
 * Holds one search-result row. ButterKnife fills the image and title views at construction, and
 * setOnSearchResultClickListener attaches a click forwarder. bindObject points that forwarder at
 * the new result, then loads the picture with Picasso and sets the title.
 */
package at.cyvovio.laola1tv.fragments.search.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.search.objects.L1TVSearchResultDef;
import at.cyvovio.laola1tv.fragments.search.onclicklisteners.IL1TVOnSearchResultClickListener;
import at.cyvovio.laola1tv.fragments.search.onclicklisteners.L1TVSearchResultClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

public class L1TVSearchResultViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;

    private L1TVSearchResultClickListener mSearchResultClickListener;

    @BindView(R.id.searchResultImage)
    ImageView imageIV;

    @BindView(R.id.searchResultTitle)
    TextView titleTV;

    //region Constructors
    public L1TVSearchResultViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mContext = itemView.getContext();
    }
    //endregion

    //region Listener
    public void setOnSearchResultClickListener(IL1TVOnSearchResultClickListener listener) {
        // With a null listener no click handler is installed, and bindObject then skips updating
        // the forwarder.
        if (listener != null) {
            mSearchResultClickListener = new L1TVSearchResultClickListener(listener);
            itemView.setOnClickListener(mSearchResultClickListener);
        }
    }
    //endregion

    //region Public Methods
    public void bindObject(L1TVSearchResultDef searchResultDef) {
        // Updated on every bind so that a recycled row reports the id of the result it now shows,
        // not the one it showed before.
        if (mSearchResultClickListener != null)
            mSearchResultClickListener.setSearchResultDef(searchResultDef);

        fillLayout(searchResultDef);
    }

    public void fillLayout(L1TVSearchResultDef searchResultDef) {
        // A null result leaves the previous image and title in place, which on a recycled row
        // means the old content stays visible.
        if (searchResultDef != null) {
            Picasso.with(getContext()).load(searchResultDef.getPic()).into(this.imageIV);

            this.titleTV.setText(searchResultDef.getTitle());
        }
    }

    protected Context getContext() {
        return this.mContext;
    }
    //endregion

}
