package at.cyvovio.laola1tv.ui.notifications;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationChannel;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationItem;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationSection;
import at.cyvovio.laola1tv.listeners.L1TVOnNotificationClickListener;

import com.squareup.picasso.Picasso;

/**
 * A section of the notification settings (a league, a sport...): a header row with icon and title.
 * Expandable groups open and close their sub items (groups and channels) below the header on a click;
 * other groups tell the click listener that they were selected (the tablet list shows the sub items
 * beside it). Sub groups are indented under their parent.
 */
public class L1TVNotificationGroupView extends LinearLayout {

	private final LinearLayout mHeader;
	private final ImageView mIcon;
	private final TextView mTitle;
	private final TextView mIndicator;
	private final LinearLayout mChildren;

	private L1TVNotificationSection mSection;
	private L1TVOnNotificationClickListener mNotificationClickedListener;
	private boolean mExpandable;
	private boolean mShowIcon;
	private int mDepth;

	public L1TVNotificationGroupView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(8);
		mHeader.setPadding(padding, padding, padding, padding);

		mIcon = new ImageView(context);
		mHeader.addView(mIcon, new LayoutParams(dp(32), dp(32)));

		mTitle = new TextView(context);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		titleParams.leftMargin = padding;
		mHeader.addView(mTitle, titleParams);

		mIndicator = new TextView(context);
		mHeader.addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mChildren = new LinearLayout(context);
		mChildren.setOrientation(VERTICAL);
		mChildren.setVisibility(GONE);
		addView(mChildren, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mHeader.setOnClickListener(v -> onHeaderClicked());
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * @param parentView the group this one is nested in, null for a top-level group
	 * @param section    the section shown
	 * @param showIcon   whether the section's icon (and those of its sub items) is shown
	 * @param expandable true: a click opens/closes the sub items here; false: a click selects the group
	 */
	public void initializeView(L1TVNotificationGroupView parentView, L1TVNotificationSection section, boolean showIcon, boolean expandable) {
		mSection = section;
		mShowIcon = showIcon;
		mExpandable = expandable;
		mDepth = parentView != null ? parentView.mDepth + 1 : 0;

		mHeader.setPadding(dp(8) + mDepth * dp(16), mHeader.getPaddingTop(), mHeader.getPaddingRight(), mHeader.getPaddingBottom());
		mTitle.setText(section.getTitle());

		if (showIcon && section.getIcon() != null && !section.getIcon().isEmpty()) {
			mIcon.setVisibility(VISIBLE);
			Picasso.with(getContext()).load(section.getIcon()).into(mIcon);
		} else {
			mIcon.setVisibility(GONE);
		}

		mChildren.removeAllViews();
		mChildren.setVisibility(GONE);
		updateIndicator();
	}

	public void setNotificationClickedListener(L1TVOnNotificationClickListener listener) {
		mNotificationClickedListener = listener;
	}

	public L1TVNotificationSection getSection() {
		return mSection;
	}

	public boolean isExpanded() {
		return mChildren.getVisibility() == VISIBLE;
	}

	private void onHeaderClicked() {
		if (mSection == null) {
			return;
		}
		if (mExpandable) {
			if (isExpanded()) {
				mChildren.setVisibility(GONE);
			} else {
				if (mChildren.getChildCount() == 0) {
					buildChildren();
				}
				mChildren.setVisibility(VISIBLE);
			}
			updateIndicator();
		} else if (mNotificationClickedListener != null) {
			mNotificationClickedListener.onNotificationGroupSelected(mSection, this);
		}
	}

	private void buildChildren() {
		if (mSection.getSubNotificationItems() == null) {
			return;
		}
		for (L1TVNotificationItem item : mSection.getSubNotificationItems()) {
			// view type 0 is a group
			if (item.getViewType() == 0 && item instanceof L1TVNotificationSection) {
				L1TVNotificationGroupView groupView = new L1TVNotificationGroupView(getContext());
				groupView.initializeView(this, (L1TVNotificationSection) item, mShowIcon, true);
				mChildren.addView(groupView);
			} else if (item instanceof L1TVNotificationChannel) {
				L1TVNotificationChildView childView = new L1TVNotificationChildView(getContext());
				childView.initializeView((L1TVNotificationChannel) item, mShowIcon);
				childView.setPadding(childView.getPaddingLeft() + (mDepth + 1) * dp(16), childView.getPaddingTop(), childView.getPaddingRight(), childView.getPaddingBottom());
				mChildren.addView(childView);
			}
		}
	}

	private void updateIndicator() {
		if (mExpandable) {
			mIndicator.setText(isExpanded() ? "\u2212" : "+");
			mIndicator.setVisibility(VISIBLE);
		} else {
			mIndicator.setText("\u203A");
			mIndicator.setVisibility(VISIBLE);
		}
	}
}
