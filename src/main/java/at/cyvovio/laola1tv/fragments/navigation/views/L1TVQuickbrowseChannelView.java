/*
 * Expandable quick-browse row for a channel that shows the channel's title and logo and builds one
 * nested row for each child channel. Clicking the row or its indicator shows or hides the nested
 * list with a 300 ms animation. Each child row keeps a reference to its parent row. While a child
 * list opens or closes, the parent's sub-list height grows or shrinks by the same amount. Title
 * clicks go to the Context when the Context implements the listener interface.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVChannelContentDef;
import at.cyvovio.laola1tv.fragments.navigation.onclicklisteners.IL1TVOnQuickbrowseItemClickListener;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

public class L1TVQuickbrowseChannelView extends L1TVQuickbrowseBaseView<L1TVChannelContentDef> implements View.OnClickListener {

    @BindView(R.id.quickbrowseChildTitle)
    TextView mTitle;

    @BindView(R.id.quickbrowseChildIcon)
    ImageView mIcon;

    @BindView(R.id.quickbrowseChildIndicator)
    View mIndicator;

    @BindView(R.id.quickbrowseChildList)
    LinearLayout mSubListContainer;

    private IL1TVOnQuickbrowseItemClickListener mQuickbrowseClickListener;

    private boolean mIsExpandable;
    private boolean mIsExpanded = false;
    private L1TVChannelContentDef mChannelItem;
    private L1TVQuickbrowseChannelView mParentView;

    public L1TVQuickbrowseChannelView(Context context, L1TVChannelContentDef channelItem, L1TVQuickbrowseChannelView parentView) {
        super(context, channelItem, LayoutInflater.from(context).inflate(R.layout.item_quickbrowse_child, null));

        mParentView = parentView;

        // The listener is only ever taken from the Context; if the Context does not implement the
        // interface, title clicks do nothing.
        if (context instanceof IL1TVOnQuickbrowseItemClickListener) {
            mQuickbrowseClickListener = (IL1TVOnQuickbrowseItemClickListener) context;
        }

        setOnClickListener(this);
        mIndicator.setOnClickListener(this);
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mQuickbrowseClickListener != null && mChannelItem != null) {
                    // For a channel whose realtype is "placeholder", a title click is routed to
                    // the indicator and toggles the sub-list instead of reporting the content.
                    if (!mChannelItem.getRealtype().equals("placeholder")) {
                        mQuickbrowseClickListener.onQuickBrowseContentClicked(mChannelItem);
                    } else {
                        mIndicator.callOnClick();
                    }
                }
            }
        });
    }

    @Override
    protected void bind(L1TVChannelContentDef channelItem) {
        mChannelItem = channelItem;
        // Expandable only with a non-empty child list; a null or empty list hides the indicator
        // and makes onClick a no-op.
        mIsExpandable = channelItem.getChildChannelList() != null && channelItem.getChildChannelList().size() > 0;
        mIndicator.setVisibility(mIsExpandable ? VISIBLE : GONE);
        mTitle.setText(channelItem.getTitle());

        // Pivot at the top edge so the scaleY animation grows and shrinks the list downward from
        // its top.
        mSubListContainer.setPivotY(0);

        // The logo is loaded only for a non-null, non-empty URL; otherwise mIcon is left
        // unchanged.
        if (channelItem.getLogo() != null && !channelItem.getLogo().isEmpty()) {
            Picasso.with(getContext()).load(channelItem.getLogo()).into(mIcon);
        }

        createSubList(channelItem);
    }

    /**
     * Recursively builds one row per child that is a channel definition, passing this row as
     * parent; other content types are skipped. Clearing first keeps a repeated bind from
     * duplicating rows.
     */
    private void createSubList(L1TVChannelContentDef channelItem) {
        mSubListContainer.removeAllViews();
        if (channelItem.getChildChannelList() == null) {
            return;
        }
        for (L1TVAbsContentDef child : channelItem.getChildChannelList()) {
            if (child instanceof L1TVChannelContentDef) {
                L1TVQuickbrowseChannelView subListItem = new L1TVQuickbrowseChannelView(getContext(), (L1TVChannelContentDef) child, this);
                mSubListContainer.addView(subListItem);
            }

        }
    }

    @Override
    public void onClick(View view) {
        if (mIsExpandable) {
            // Stays zero for a top-level row; setParentListHeight ignores it there because there
            // is no parent.
            float parentHeight = 0f;
            if (mParentView != null) {
                parentHeight = mParentView.getSubListContainer().getHeight();
            }

            // The expanded flag flips as soon as the animation starts, not when it ends.
            if (mIsExpanded) {
                startCollapseAnimation(mSubListContainer.getHeight(), parentHeight);
                mIsExpanded = false;
            } else {
                // The list must be visible and measured with unspecified specs to get its full
                // natural height before it animates up from zero.
                mSubListContainer.setVisibility(VISIBLE);
                mSubListContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                startExpandableAnimation(mSubListContainer.getMeasuredHeight(), parentHeight);
                mIsExpanded = true;
            }
        }
    }

    /**
     * Used by child rows to read and resize this row's list while they animate.
     */
    public LinearLayout getSubListContainer() {
        return mSubListContainer;
    }

    /**
     * Both heights are cut down to whole pixels before they are applied.
     */
    private void updateListHeight(float height, float parentHeight) {
        setListHeight((int) height);
        setParentListHeight((int) parentHeight);
    }

    private void setListHeight(int height) {
        LayoutParams lp = (LayoutParams) mSubListContainer.getLayoutParams();
        lp.height = height;
        mSubListContainer.setLayoutParams(lp);
    }

    private void setParentListHeight(int height) {
        if (mParentView != null) {
            LayoutParams lp = (LayoutParams) mParentView.getSubListContainer().getLayoutParams();
            lp.height = height;
            mParentView.getSubListContainer().setLayoutParams(lp);
        }
    }

    /**
     * The list height goes from 0 to height while the parent's list grows by the same amount. For
     * example, height 200 and parentHeight 400 at fraction 0.5 give 100 and 500.
     */
    private void startExpandableAnimation(final float height, final float parentHeight) {
        ValueAnimator rotateAnimator = getRotateAnimator(0, 90);
        ValueAnimator alphaAnimator = getAlphaAnimator(0, 1);
        ValueAnimator scaleAnimator = getScaleAnimator(0, 1);
        // Height changes ride on the scale animator's frames, so height, scale, alpha and
        // indicator rotation stay in step.
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();

                float newHeight = height * value;
                float newParentHeight = parentHeight + newHeight;

                updateListHeight(newHeight, newParentHeight);
            }
        });

        startAnimation(new DecelerateInterpolator(), rotateAnimator, scaleAnimator, alphaAnimator);
    }

    /**
     * The reverse of expansion. For example, height 200 and parentHeight 500 at fraction 0.25 give
     * a list of 150 and a parent of 450.
     */
    private void startCollapseAnimation(final float height, final float parentHeight) {
        ValueAnimator rotateAnimator = getRotateAnimator(90, 0);
        ValueAnimator alphaAnimator = getAlphaAnimator(1, 0);
        ValueAnimator scaleAnimator = getScaleAnimator(1, 0);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();

                float newHeight = height * (1 - value);
                float newParentHeight = parentHeight - height * value;
                updateListHeight(newHeight, newParentHeight);
            }
        });

        startAnimation(new AccelerateInterpolator(), rotateAnimator, scaleAnimator, alphaAnimator);
    }

    /**
     * Turns the indicator between 0 and 90 degrees to show the open or closed state.
     */
    private ValueAnimator getRotateAnimator(float from, float to) {
        return ObjectAnimator.ofFloat(mIndicator, "rotation", from, to);
    }

    private ValueAnimator getAlphaAnimator(float from, float to) {
        return ObjectAnimator.ofFloat(mSubListContainer, "alpha", from, to);
    }

    private ValueAnimator getScaleAnimator(float from, float to) {
        return ObjectAnimator.ofFloat(mSubListContainer, "scaleY", from, to);
    }

    /**
     * All animators run together for 300 ms with the given interpolator, which decelerates on
     * expand and accelerates on collapse.
     */
    private void startAnimation(TimeInterpolator interpolator, Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.setInterpolator(interpolator);
        set.playTogether(animators);
        set.start();
    }
}
