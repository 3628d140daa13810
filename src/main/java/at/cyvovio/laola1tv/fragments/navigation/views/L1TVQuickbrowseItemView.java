/*
 * Menu row for a quick-browse item definition. bind resolves the icon and title from resource
 * names and falls back to the raw title key as text. For the login entry it shows the signed-in
 * user's name with a premium or regular icon. updateView refreshes that user display later.
 * setOnContentClickListener routes item clicks to a listener through
 * L1TVQuickbrowseItemClickListener.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;
import at.cyvovio.laola1tv.consts.L1TVConsts;
import at.cyvovio.laola1tv.fragments.navigation.onclicklisteners.IL1TVOnQuickbrowseItemClickListener;
import at.cyvovio.laola1tv.fragments.navigation.onclicklisteners.L1TVQuickbrowseItemClickListener;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

public class L1TVQuickbrowseItemView extends L1TVQuickbrowseBaseView<L1TVQuickbrowseItemDef> {

    @BindView(R.id.quickbrowseChildTitle)
    TextView mTitle;

    @BindView(R.id.quickbrowseChildIcon)
    ImageView mIcon;

    private L1TVQuickbrowseItemDef mMenuItem;

    public L1TVQuickbrowseItemView(Context context, L1TVQuickbrowseItemDef menuItem) {
        super(context, menuItem, LayoutInflater.from(context).inflate(R.layout.item_quickbrowse_child, null));
    }

    @Override
    protected void bind(L1TVQuickbrowseItemDef menuItem) {
        String iconKey = menuItem.getIconKey();
        String titleKey = menuItem.getTitleKey();
        // 0 means no drawable: it stays 0 for a null key or an unknown name, and the icon is then
        // left unchanged.
        int iconResourceId = 0;
        if (iconKey != null) {
            iconResourceId = getResourceFromString(iconKey, "drawable");
        }

        if (iconResourceId != 0) {
            mIcon.setImageResource(iconResourceId);
        }

        if (titleKey != null) {
            int titleResourceId = getResourceFromString(titleKey, "string");
            if (titleResourceId != 0) {
                mTitle.setText(titleResourceId);
            } else {
                // There is no string resource by that name, so the key itself is shown as the
                // title.
                mTitle.setText(menuItem.getTitleKey());
            }

            // For the login entry a known user name replaces the title; with no user name the
            // resolved login title stays.
            if (titleKey.equals(L1TVConsts.MENU_TITLE_KEYS.LOGIN)) {
                String userName = L1TVUserHelper.getInstance(mTitle.getContext()).getUserName();
                if (userName != null) {
                    mTitle.setText(userName);

                    int imageId = L1TVUserHelper.getInstance(mTitle.getContext()).isUserPremium() ? R.drawable.ic_ico_user_premium : R.drawable.ic_ico_user_w;
                    mIcon.setImageResource(imageId);
                }
            }
        }

        // Stored last and read by setOnContentClickListener, so that method has to run after
        // construction to see the item.
        mMenuItem = menuItem;
    }

    public void updateView() {
        String userName = L1TVUserHelper.getInstance(mTitle.getContext()).getUserName();
        // Does nothing while no user name is available, leaving the current title and icon.
        if (userName != null) {
            mTitle.setText(userName);

            int imageId = L1TVUserHelper.getInstance(mTitle.getContext()).isUserPremium() ? R.drawable.cyvovio_premium : R.drawable.cyvovio_classic;
            mIcon.setImageResource(imageId);
        }
    }

    public void setOnContentClickListener(IL1TVOnQuickbrowseItemClickListener onContentClickListener) {
        // A null listener leaves any earlier click listener in place; the listener goes on the
        // inflated layout, not on this wrapper.
        if (onContentClickListener != null) {
            L1TVQuickbrowseItemClickListener clickListener = new L1TVQuickbrowseItemClickListener(onContentClickListener);
            clickListener.setMenuItem(mMenuItem);
            itemView.setOnClickListener(clickListener);
        }
    }
}
