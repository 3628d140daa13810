/*
 * Shows the push notification settings screen. Once the base activity reports the configuration
 * ready, the push config is fetched through the CMS client. Each section of the returned map
 * becomes a bold header, followed by its group and channel rows in the left list. Groups (view
 * type 0) and channels each use their own view class. On tablets, tapping a group, or the first
 * group found, fills the detail list and the league title and icon with that group's sub-items; on
 * phones, group views get no click listener from this class.
 */
package at.cyvovio.laola1tv.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationChannel;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationItem;
import at.cyvovio.laola1tv.config.cms.objects.notifications.L1TVNotificationSection;
import at.cyvovio.laola1tv.listeners.L1TVOnNotificationClickListener;
import at.cyvovio.laola1tv.ui.notifications.L1TVNotificationChildView;
import at.cyvovio.laola1tv.ui.notifications.L1TVNotificationGroupView;

import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class L1TVPushNotificationActivity extends L1TVToolbarActivity implements L1TVOnNotificationClickListener{

    /**
     * Left-hand list holding the section headers and top-level rows; this class only appends to it
     * and never clears it.
     */
    private LinearLayout mNotificationList;
    /**
     * Detail list for the selected group's sub-items; it is emptied before each new selection
     * fills it.
     */
    private LinearLayout mChildNotificationList;

    private ImageView mLeagueIcon;
    private TextView mLeague;

    /**
     * Title of the group currently shown in the detail pane. It is null until the first selection
     * and is used to ignore a repeated selection of the same group.
     */
    private String mSelectedPushCategory;

    /**
     * Overrides
     */

    @Override
    protected int getContentView() {
        return R.layout.activity_notifications;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChildNotificationList = ((LinearLayout) findViewById(R.id.notificationDetailsList));
        mNotificationList = ((LinearLayout) findViewById(R.id.notificationList));
        mLeague = ((TextView) findViewById(R.id.league));
        mLeagueIcon = ((ImageView) findViewById(R.id.leagueIcon));

    }

    @Override
    protected void onConfigReady() {
        // Runs only after the base class signals that the configuration is ready, since the push
        // config request goes through the configured CMS client.
        parsePushNotifications();


    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onSupportNavigateUp();
        // The screen is closed explicitly and true is returned, so Up always leaves this activity
        // whatever the parent handling did.
        finish();
        return true;
    }

    /**
     * Own Methods
     */

    private void parsePushNotifications() {
        showProgress();

        // The local variable shadows the class name, so the fully qualified name is needed to
        // reach the static getInstance.
        L1TVTitanClient L1TVTitanClient = at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient.getInstance(this);
        // Both callbacks hide the progress shown above. On failure the list stays empty and the
        // error message is shown as a long toast.
        L1TVTitanClient.getPushConfig(new Callback<LinkedHashMap<String, List<L1TVNotificationItem>>>() {
            @Override
            public void success(LinkedHashMap<String, List<L1TVNotificationItem>> result, Response response) {
                //Handle successful call
                hideProgress();
                fillNotificationList(result);
            }

            @Override
            public void failure(RetrofitError error) {
                //Handle a non successful call
                hideProgress();
                Log.i(getClass().getName(), error.toString());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }

        });


    }

    /**
     * Walks the sections in the map's insertion order, which LinkedHashMap preserves, so headers
     * appear in the order the config delivered them. Each entry is removed once rendered, which
     * leaves the caller's map empty afterwards.
     */
    private void fillNotificationList(LinkedHashMap<String, List<L1TVNotificationItem>> notifications) {

        //Update LinearLayout
        Iterator it = notifications.entrySet().iterator();
        boolean firstSelected = false;
        while (it.hasNext()) {
            // The raw Iterator requires this unchecked cast back to the typed entry.
            Map.Entry<String, List<L1TVNotificationItem>> pair = (Map.Entry) it.next();

            addHeaderView(pair.getKey());

            List<L1TVNotificationItem> notificationChannels = pair.getValue();
            for (L1TVNotificationItem item : notificationChannels) {

                // view type 0 is a group
                if (item.getViewType() == 0) {

                    // Items of view type 0 must be L1TVNotificationSection instances, and all
                    // others must be L1TVNotificationChannel instances (see the else branch); a
                    // ClassCastException follows if the type flag and the class disagree.
                    L1TVNotificationGroupView notificationView = new L1TVNotificationGroupView(this);

                    // On tablets the group row reports clicks back to this activity to drive the
                    // detail pane. The phone branch passes a different final flag and registers no
                    // listener.
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        notificationView.initializeView(null, (L1TVNotificationSection) item, true, false);
                        notificationView.setNotificationClickedListener(this);

                        // firstSelected spans all sections, so only the first group in the whole
                        // map is auto-selected. For example, with sections A (channel, group G1)
                        // and B (group G2), only G1 fills the detail pane.
                        if (!firstSelected) {
                            onNotificationGroupSelected(item, notificationView);
                            firstSelected = true;
                        }

                    } else {
                        notificationView.initializeView(null, (L1TVNotificationSection) item, true, true);
                    }


                    mNotificationList.addView(notificationView);
                } else {
                    L1TVNotificationChildView notificationView = new L1TVNotificationChildView(this);
                    notificationView.initializeView((L1TVNotificationChannel) item, true);

                    mNotificationList.addView(notificationView);
                }

            }
            it.remove();

        }


    }

    private void addHeaderView(String title) {
        // Inflated without a parent, so the layout params of the header XML root are not applied
        // and addView falls back to the LinearLayout defaults.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_bold_header, null);
        TextView titleTextView = ((TextView) headerView.findViewById(R.id.headerTitle));
        titleTextView.setText(title);

        mNotificationList.addView(headerView);
    }


    /**
     * Listeners
     */


    @Override
    public void onNotificationGroupSelected(L1TVNotificationItem item, L1TVNotificationGroupView parentView) {

        // Selecting a group whose title equals the current one does nothing. The comparison is by
        // title, so two groups sharing a title count as the same selection.
        if (mSelectedPushCategory == null || !mSelectedPushCategory.equals(item.getTitle())) {

            mSelectedPushCategory = item.getTitle();

            clearNotificationListSelection();

            mLeague.setText(item.getTitle());
            // Picasso loads the icon asynchronously into the header image view.
            Picasso.with(this).load(item.getIcon()).into(mLeagueIcon);

            mChildNotificationList.removeAllViews();


            // The item must be a L1TVNotificationSection. Nested groups are shown as group views
            // without this activity as listener, so selection only reaches one level deep.
            List<L1TVNotificationItem> categories = ((L1TVNotificationSection) item).getSubNotificationItems();

            for (L1TVNotificationItem notificationChannel : categories) {

                // view type 0 is a group
                if (notificationChannel.getViewType() == 0) {

                    L1TVNotificationGroupView notificationView = new L1TVNotificationGroupView(this);
                    notificationView.initializeView(null, (L1TVNotificationSection) notificationChannel, true, true);
                    mChildNotificationList.addView(notificationView);
                } else {
                    L1TVNotificationChildView notificationView = new L1TVNotificationChildView(this);
                    notificationView.initializeView(((L1TVNotificationChannel) notificationChannel), true);

                    mChildNotificationList.addView(notificationView);
                }
            }
        }

    }

    private void clearNotificationListSelection() {
    }

}
