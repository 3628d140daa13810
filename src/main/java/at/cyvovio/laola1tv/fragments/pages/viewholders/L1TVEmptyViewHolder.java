/*
 * Placeholder container holder that shows nothing: fillLayout ignores its definition and
 * getAdContainer returns null, so it offers no ad slot.
 */
package at.cyvovio.laola1tv.fragments.pages.viewholders;

import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContainerViewHolder;

public class L1TVEmptyViewHolder extends L1TVAbsContainerViewHolder {
    public L1TVEmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void fillLayout(L1TVAbsContainerDef abstractDef) {
    }

    @Override
    public ViewGroup getAdContainer() {
        return null;
    }
}
