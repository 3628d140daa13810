/*
 * Hosts an event page fragment for the page id passed in the intent extras. Clicks on other page
 * types finish the activity with a result carrying the page type ordinal and page id.
 * Authorization failures send the user to the premium promotion. When the activity is destroyed,
 * the premium session is deleted on the server.
 */
package at.cyvovio.laola1tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.widget.Toast;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener;
import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.utils.L1TVActivityHelper;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.cyvovio.laola1tv.video.IL1TVNoVideoAuthorizationListener;
import at.elralix.misc.LaolaCheckDeviceUtils;

import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

import java.util.List;

public class L1TVEventActivity extends L1TVChromecastActivity implements IL1TVOnPageItemClickListener, IL1TVNoVideoAuthorizationListener {
	private static final String FRAGMENT_EVENT_TAG = "event";

	public final static String FRAGMENT_TASK_TAG = "task";

	@Override
	protected int getContentView () {
		return R.layout.activity_event;
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on first creation; after recreation the fragment manager restores the fragment
		// under FRAGMENT_EVENT_TAG.
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();

			if (args != null) {
				transactEventPage(args.getString("extra_page_id"));

				LaolaCheckDeviceUtils.usesAmazonDevice();
			}
		}
	}

	@Override
	protected void onConfigReady () {
	}

	@Override
	public void onInternalContentClicked (L1TVPageType pageType, String pageId) {
		// Another event page replaces the current fragment in place; any other type is returned to
		// the caller.
		if (pageType == L1TVPageType.EVENTPAGE) {
			transactEventPage(pageId);
		} else {
			Intent intent = new Intent("at.cyvovio.laola1tv.ACTION_EVENTACTIVITY_FINISHED");
			// Sent as an ordinal, so the receiver must map it back using the same enum order.
			intent.putExtra("extra_page_type", pageType.ordinal());
			intent.putExtra("extra_page_id", pageId);
			// Result code 21 marks an internal-content click, as opposed to 22 for a container
			// click.
			setResult(21, intent);
			finish();
		}
	}

	@Override
	public void onInternalContentClicked (String pageType) {
		Toast.makeText(this, pageType, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy () {
		// delete the session no matter what happened
		L1ClubApiClient client = L1ClubApiClient.getInstance(this);
		client.getV3Functions().deletePremiumSession(new L1TVClubListener<Boolean>() {
			@Override
			public void onSuccess (Boolean object) {
				// nothing to do here
			}

			@Override
			public void onError (String[] errors, int statusCode) {
				// nothing to do here
			}
		});
		super.onDestroy();
	}

	@Override
	protected MiniController findMiniController () {
		return (MiniController)findViewById(R.id.miniController);
	}

	@Override
	public void onContainerClicked (L1TVPageType pageType, String pageId) {
		// Undefined page types are ignored and the activity stays open.
		if (pageType != L1TVPageType.UNDEFINED) {
			Intent intent = new Intent("at.cyvovio.laola1tv.ACTION_EVENTACTIVITY_FINISHED");
			intent.putExtra("extra_page_type", pageType.ordinal());
			intent.putExtra("extra_page_id", pageId);
			setResult(22, intent);
			finish();
		}
	}

	@Override
	public void onExternalContentClicked (String url) {
		openExternalBrowser(url);
	}

	private void transactEventPage (String pageId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		L1TVEventPageFragment newPageFragment = L1TVEventPageFragment.newInstance(pageId);
		newPageFragment.scheduleForPixelFiring();
		// replace without a back-stack entry means Back leaves the activity rather than returning
		// to the previous event page.
		ft.replace(R.id.eventFragmentContainer, newPageFragment, FRAGMENT_EVENT_TAG);
		ft.commit();
	}

	@Override
	public void onUserNotLoggedIn () {
		// The stored user is cleared only when a user name is present, before the user is sent to
		// the premium promotion.
		if (L1TVUserHelper.getInstance(this).getUserName() != null) {
			L1TVUserHelper.getInstance(this).clearUser();
		}

		L1TVActivityHelper.startUserAcivity(this, L1TVUser.ENTRYPOINTS.PROMO_PREMIUM);
	}

	@Override
	public void onAbosRequired (List<L1ClubProductFamily> prodFams) {
		L1TVActivityHelper.startUserAcivity(this, L1TVUser.ENTRYPOINTS.PROMO_PREMIUM);
	}

	/**********************************************************************************************************************
	 * Action Bar
	 **********************************************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(R.menu.l1_tv_event, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onSupportNavigateUp () {
		// The activity is finished and true returned regardless of what the default implementation
		// did.
		super.onSupportNavigateUp();
		finish();
		return true;
	}
}
