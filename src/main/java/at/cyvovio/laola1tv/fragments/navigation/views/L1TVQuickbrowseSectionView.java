/*
 * Section header row: inflates the section layout and shows the item's title, looked up as a
 * string resource by its key, or the key itself when no such resource exists.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;

import butterknife.BindView;

public class L1TVQuickbrowseSectionView extends L1TVQuickbrowseBaseView<L1TVQuickbrowseItemDef> {

    @BindView(R.id.quickbrowseSectionTitle)
    TextView mTitle;

    public L1TVQuickbrowseSectionView(Context context, L1TVQuickbrowseItemDef menuItem) {
        super(context, menuItem, LayoutInflater.from(context).inflate(R.layout.item_quickbrowse_section, null));
    }

    @Override
    protected void bind(L1TVQuickbrowseItemDef menuItem) {
        // An unknown name yields 0, which selects the raw-key fallback below.
        int titleResourceId = getResourceFromString(menuItem.getTitleKey(), "string");
        if (titleResourceId != 0) {
            mTitle.setText(titleResourceId);
        } else {
            mTitle.setText(menuItem.getTitleKey());
        }
    }
}
