/*
 * Bridges a row's View click to the search-result callback, passing the id of the result the row
 * currently shows. The holder replaces that result on every bind, so one listener instance serves
 * a recycled row.
 */
package at.cyvovio.laola1tv.fragments.search.onclicklisteners;

import android.view.View;

import at.cyvovio.laola1tv.config.search.objects.L1TVSearchResultDef;

public class L1TVSearchResultClickListener implements View.OnClickListener {

    private L1TVSearchResultDef searchResultDef;
    private IL1TVOnSearchResultClickListener searchResultClickListener;

    public L1TVSearchResultClickListener(IL1TVOnSearchResultClickListener searchResultClickListener) {
        this.searchResultClickListener = searchResultClickListener;
    }

    public void setSearchResultDef(L1TVSearchResultDef searchResultDef) {
        this.searchResultDef = searchResultDef;
    }

    @Override
    public void onClick(View v) {
        // A click before the first bind does nothing.
        if (searchResultDef != null) {
            this.searchResultClickListener.onSearchResultClicked(this.searchResultDef.getId());
        }
    }

}
