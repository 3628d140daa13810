package at.cyvovio.laola1tv.ui.notifications;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationChannel;
import at.cyvovio.laola1tv.providers.L1TVPushDataProvider;
import at.cyvovio.laola1tv.utils.L1TVPushHelper;

import com.squareup.picasso.Picasso;

/**
 * One push channel of the notification settings: icon, title and a check box. The box shows whether
 * the channel's tag value is registered; toggling it adds or removes the value and sends the whole list
 * of registered values for the channel's tag to the push service.
 */
public class L1TVNotificationChildView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private ImageView mIcon;
	private TextView mTitle;
	private CheckBox mCheckBox;

	private L1TVNotificationChannel mChannel;

	public L1TVNotificationChildView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(8);
		setPadding(padding, padding, padding, padding);

		mIcon = new ImageView(context);
		addView(mIcon, new LayoutParams(dp(32), dp(32)));

		mTitle = new TextView(context);
		LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		titleParams.leftMargin = padding;
		addView(mTitle, titleParams);

		mCheckBox = new CheckBox(context);
		addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * @param channel  the channel shown
	 * @param showIcon whether the channel's icon is shown
	 */
	public void initializeView(L1TVNotificationChannel channel, boolean showIcon) {
		mChannel = channel;
		mTitle.setText(channel.getTitle());

		if (showIcon && channel.getIcon() != null && !channel.getIcon().isEmpty()) {
			mIcon.setVisibility(VISIBLE);
			Picasso.with(getContext()).load(channel.getIcon()).into(mIcon);
		} else {
			mIcon.setVisibility(GONE);
		}

		mCheckBox.setOnCheckedChangeListener(null);
		mCheckBox.setChecked(L1TVPushDataProvider.getInstance().containsPushTagValue(channel.getTagValue()));
		mCheckBox.setOnCheckedChangeListener(this);

		setOnClickListener(v -> mCheckBox.toggle());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mChannel == null) {
			return;
		}
		L1TVPushDataProvider provider = L1TVPushDataProvider.getInstance();
		if (isChecked) {
			provider.addPushTagValue(mChannel.getTagValue());
		} else {
			provider.removePushTagValue(mChannel.getTagValue());
		}
		L1TVPushHelper.getInstance().registerToPushTagValues(mChannel.getTag(), provider.getPushTagValuesAsList());
	}
}
