/*
 * Base for screens with the main toolbar. onCreate installs the toolbar as the action bar with an
 * Up arrow and no title, and shows the TV logo for the stored portal. It also keeps plain lists of
 * portal and login observers. notifyPortalHasChanged refreshes the logo before calling each portal
 * observer, and notifyLoginHasChanged calls each login observer.
 */
package at.cyvovio.laola1tv.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.observers.IL1TVLoginObservable;
import at.cyvovio.laola1tv.observers.IL1TVLoginObserver;
import at.cyvovio.laola1tv.observers.IL1TVPortalObservable;
import at.cyvovio.laola1tv.observers.IL1TVPortalObserver;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import java.util.ArrayList;

public abstract class L1TVToolbarActivity extends L1TVAbsBaseActivity implements IL1TVPortalObservable, IL1TVLoginObservable {

    /**
     * Observers are kept and notified in attach order. Attaching the same observer twice makes it
     * receive each notification twice, and remove drops only one occurrence.
     */
    private ArrayList<IL1TVPortalObserver> mPortalObserver = new ArrayList<>();
    private ArrayList<IL1TVLoginObserver> mLoginObserver = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        // When no action bar is available, the display options are skipped but the logo is still
        // updated.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);

            // hide the title text
            getSupportActionBar().setTitle(null);
        }
        // set the right TV Logo
        updateToolbarLogoForPortal();
    }

    /**
     * Does nothing when no support action bar is set.
     */
    public void setToolbarVisibility(boolean usuallyVisible) {
        if (getSupportActionBar() != null) {
            if (usuallyVisible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void attachPortalObserver(IL1TVPortalObserver observer) {
        mPortalObserver.add(observer);
    }

    @Override
    public void detachPortalObserver(IL1TVPortalObserver observer) {
        mPortalObserver.remove(observer);
    }

    @Override
    public void attachLoginObserver(IL1TVLoginObserver observer) {
        mLoginObserver.add(observer);
    }

    @Override
    public void detachLoginObserver(IL1TVLoginObserver observer) {
        mLoginObserver.remove(observer);
    }

    @Override
    public void notifyPortalHasChanged() {
        // inform all Subscribers
        updateToolbarLogoForPortal();
        // Observers must not attach or detach inside updatePortal, since changing the ArrayList
        // while the for-each walks it throws ConcurrentModificationException.
        for (IL1TVPortalObserver observer : mPortalObserver) {
            observer.updatePortal();
        }
    }

    @Override
    public void notifyLoginHasChanged() {
        // inform all subscribers
        for (IL1TVLoginObserver observer : mLoginObserver) {
            observer.updateLogin();
        }
    }

    public void setLAOLA1LogoInvisible() {
        // This lookup, like the ones in setLAOLA1LogoVisible and updateToolbarLogoForPortal, does
        // nothing on layouts without the logo view.
        ImageView logoImageView = ((ImageView) findViewById(R.id.mainToolbarLogoImageView));
        if (logoImageView != null) {
            logoImageView.setVisibility(View.GONE);
        }
    }

    public void setLAOLA1LogoVisible() {
        ImageView logoImageView = ((ImageView) findViewById(R.id.mainToolbarLogoImageView));
        if (logoImageView != null) {
            logoImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the TV logo matching the portal currently in use
     */
    protected void updateToolbarLogoForPortal() {
        ImageView logoImageView = ((ImageView) findViewById(R.id.mainToolbarLogoImageView));


        // set the drawable here based on the portal which we are currently working for
        if (logoImageView != null) {

            // Any portal other than AT, DE or INT, including null, gets the no-portal logo.
            L1TVPortal portalUsed = L1TVSharedSettings.getPortalUsed(this);
            if (portalUsed == L1TVPortal.AT) {
                logoImageView.setImageResource(R.drawable.tvlogo_at);
            } else if (portalUsed == L1TVPortal.DE) {
                logoImageView.setImageResource(R.drawable.tvlogo_de);
            } else if (portalUsed == L1TVPortal.INT) {
                logoImageView.setImageResource(R.drawable.tvlogo_int);
            } else {
                logoImageView.setImageResource(R.drawable.tvlogo_no_portal);
            }

        }


    }
}
