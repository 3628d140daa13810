package at.cyvovio.laola1tv.fragments.abstracts.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdvantageAd;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContainerClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContentClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVContainerClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVContentClickListener;

import butterknife.ButterKnife;

/**
 * has the functionality of a resuseable container element
 *
 *
 */
public abstract class L1TVAbsContainerViewHolder extends RecyclerView.ViewHolder {

    private L1TVContainerClickListener mContainerClickListener = null;
    private L1TVContentClickListener mContentClickListener = null;
    private Context mContext;

    private long mHolderId;

    private L1TVAdvantageAd advantageAd;

    public L1TVAbsContainerViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mContext = itemView.getContext();
    }

    /**
     * set the callback listener for all clicklisteners
     * @param containerClickListener
     */
    public void setOnContainerClickListener(IL1TVOnContainerClickListener containerClickListener) {
        mContainerClickListener = new L1TVContainerClickListener(containerClickListener);

        itemView.setOnClickListener(mContainerClickListener);
    }

    /**
     * set the callback listener for all contentclicklisteners
     * @param contentClickListener
     */
    public void setOnContentClickListener(IL1TVOnContentClickListener contentClickListener) {
        mContentClickListener = new L1TVContentClickListener(contentClickListener);
    }

    /**
     * bind the container definition-object to the container view
     * @param containerDef the container definition
     */
    public void bindObject(L1TVAbsContainerDef containerDef)
    {
        // store object for clicklistener
        mContainerClickListener.setContainerDef(containerDef);

        // load view specific layout
        fillLayout(containerDef);
    }

    /**
     * abstract method to fill the abstract containerviewholder layout
     * with the content-information
     * @param containerDef
     */
    protected abstract void fillLayout(L1TVAbsContainerDef containerDef);

    /**
     * release possibly allocated resources of the view
     */
    public void recycleObject() {
        if (advantageAd != null) {
            advantageAd.dispose();
        }
    }

    /**
     * return the current Android context
     * @return
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * return the contentclick listener
     * @return
     */
    protected IL1TVOnContentClickListener getContentClickListener() {
        if (mContentClickListener != null)
            return mContentClickListener.getListener();

        return null;
    }

    /**
     * remove bottom margin of the view
     */
    public void removeBottomMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)(this.itemView.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, 0);
    }

    /**
     * fill all available ad containers
     * @param ad the ad view to be inserted
     */
    public synchronized void fillAdContainer(final View ad) {
        if (getAdContainer() == null)
            return;

        getAdContainer().post(new Runnable() {
            @Override
            public void run() {
                if (getAdContainer() != null) {

                    getAdContainer().removeAllViews();

                    // set clickable when ad is available
                    getAdContainer().setClickable(ad != null);

                    if (ad != null) {
                        // check if has parent
                        if ((ad).getParent() != null && (ad).getParent() instanceof ViewGroup) {
                            ((ViewGroup) (ad).getParent()).removeView(ad);
                        }
                        getAdContainer().addView(ad);
                    }
                }
            }
        });
    }

    /**
     * returns the ad container object which is relevant for this viewholder, every raw type view holder will have another special ad container, therefore this must be impelmented by
     * every abstract viewholder
     *
     * @return null if this viewholder has no advertisment field
     */
    public abstract ViewGroup getAdContainer();

    /**
     * get the unique id of this holder
     * @return
     */
    public long getHolderId() {
        return mHolderId;
    }

    /**
     * set unique id for this holder
     * @param holderId
     */
    public void setHolderId(long holderId) {
        mHolderId = holderId;
    }
}
