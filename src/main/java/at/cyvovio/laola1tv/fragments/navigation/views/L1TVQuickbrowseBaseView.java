/*
 * Base row view that wraps an inflated layout in a full-width LinearLayout, binds annotated fields
 * through ButterKnife, and then hands the item to the subclass's bind, all inside the constructor.
 */
package at.cyvovio.laola1tv.fragments.navigation.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public abstract class L1TVQuickbrowseBaseView<MenuItem> extends LinearLayout {

    protected View itemView;

    public L1TVQuickbrowseBaseView(Context context, MenuItem item, View view) {
        super(context);
        itemView = view;
        ButterKnife.bind(this, itemView);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (itemView != null) {
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(itemView);
        }
        // Runs during the super constructor, so subclass field initializers have not run yet when
        // bind executes.
        bind(item);
    }

    protected abstract void bind(MenuItem menuItem);

    /**
     * Looks up a resource by name and type in the app package; the result is 0 when no such
     * resource exists.
     */
    protected int getResourceFromString(String variable, String target) {
        return getContext().getResources().getIdentifier(variable, target, getContext().getPackageName());
    }
}
