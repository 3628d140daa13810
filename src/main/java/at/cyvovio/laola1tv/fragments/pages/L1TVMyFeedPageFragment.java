/*
 * A page fragment that reuses the generic page fragment's list, refresh and ad handling but loads
 * its content through the client's feed request and uses its own layout. While attached, it
 * registers as a login observer with its host context when that context supports it. It reloads
 * the page whenever it is told the login changed.
 */
package at.cyvovio.laola1tv.fragments.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.observers.IL1TVLoginObservable;
import at.cyvovio.laola1tv.observers.IL1TVLoginObserver;

public class L1TVMyFeedPageFragment extends L1TVPagePageFragment implements IL1TVLoginObserver {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens only when the host context implements the login observable; with
        // any other host this fragment never gets login updates.
        if (context instanceof IL1TVLoginObservable)
            ((IL1TVLoginObservable) context).attachLoginObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters from the same kind of host that onAttach registered with, so the observable
        // stops calling back after detach.
        if (getContext() instanceof IL1TVLoginObservable)
            ((IL1TVLoginObservable) getContext()).detachLoginObserver(this);
    }

    /**
     * Uses the same argument keys that the parent's onCreate reads. The type is stored by its enum
     * name so that valueOf can restore it there.
     */
    public static L1TVMyFeedPageFragment newInstance(L1TVPageType pageType, String pageId) {
        L1TVMyFeedPageFragment f = new L1TVMyFeedPageFragment();
        Bundle args = new Bundle();
        args.putString("extra_page_id", pageId);
        args.putString("extra_page_type", pageType.name());
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadPage(L1TVTitanClient titanClient) {
        // Passes this fragment as the callback, so the feed result goes through the parent's
        // loading-finished, error and exception handlers.
        titanClient.getMyFeed(getPageType().toString(), getPageId(), this);
    }

    @Override
    public void updateLogin() {
        // Any login change reloads the whole page through the inherited refresh.
        refreshPage();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_myfeed;
    }
}
