package at.cyvovio.laola1tv.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsExternalContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsInternalContentDef;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.consts.L1TVConsts;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.dialogs.L1TVPortalDialog;
import at.cyvovio.laola1tv.fragments.L1TVWebViewFragment;
import at.cyvovio.laola1tv.fragments.about.L1TVAboutFragment;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener;
import at.cyvovio.laola1tv.fragments.allchannels.L1TVAllChannelsFragment;
import at.cyvovio.laola1tv.fragments.block.L1TVBlockPageFragment;
import at.cyvovio.laola1tv.fragments.liveschedule.L1TVLiveSchedulePageDrawerFragment;
import at.cyvovio.laola1tv.fragments.navigation.L1TVQuickbrowseDrawerFragment;
import at.cyvovio.laola1tv.fragments.navigation.onclicklisteners.IL1TVOnQuickbrowseItemClickListener;
import at.cyvovio.laola1tv.fragments.pages.L1TVPagePageFragment;
import at.cyvovio.laola1tv.fragments.search.L1TVSearchPageFragment;
import at.cyvovio.laola1tv.fragments.search.onclicklisteners.IL1TVOnSearchResultClickListener;
import at.cyvovio.laola1tv.fragments.tablayout.L1TVPagesTabLayoutFragment;
import at.cyvovio.laola1tv.utils.L1TVActivityHelper;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The main screen: the start pages as tabs, the quickbrowse drawer (start side) and the live schedule
 * drawer (end side); search, about, block/channel pages and news open over the tabs and go back with
 * the back key. The activity dispatches the clicks of all of them: page items, quickbrowse entries (by
 * their title key) and search results. A push message ("pushData") or a deep link handed on by the
 * splash screen opens its page once the config is ready.
 */
public class L1TVMainActivity extends L1TVToolbarActivity implements IL1TVOnPageItemClickListener,
																	 IL1TVOnQuickbrowseItemClickListener,
																	 IL1TVOnSearchResultClickListener {
	private static final String TAG = "L1TVMainActivity";

	private static final String FRAGMENT_TABS_TAG = "tabs";
	private static final String FRAGMENT_QUICKBROWSE_TAG = "quickbrowse";
	private static final String FRAGMENT_LIVESCHEDULE_TAG = "liveschedule";
	private static final String FRAGMENT_CONTENT_TAG = "content";
	private static final String FRAGMENT_PORTAL_TAG = "portal";

	private static final String EXTRA_START_HANDLED = "extra_start_handled";

	private static final int MENU_ITEM_SEARCH = 1;
	private static final int MENU_ITEM_LIVESCHEDULE = 2;

	private DrawerLayout mDrawerLayout;
	private L1TVQuickbrowseDrawerFragment mQuickbrowseFragment;
	private L1TVLiveSchedulePageDrawerFragment mLiveScheduleFragment;

	private boolean mIsConfigReady = false;
	private boolean mIsCreated = false;
	private boolean mStartHandled = false;

	@Override
	protected int getContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.mainDrawerLayout);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			fm.beginTransaction()
			  .replace(R.id.mainContentContainer, new L1TVPagesTabLayoutFragment(), FRAGMENT_TABS_TAG)
			  .replace(R.id.quickbrowseDrawerContainer, new L1TVQuickbrowseDrawerFragment(), FRAGMENT_QUICKBROWSE_TAG)
			  .replace(R.id.liveScheduleDrawerContainer, new L1TVLiveSchedulePageDrawerFragment(), FRAGMENT_LIVESCHEDULE_TAG)
			  .commitNow();
		} else {
			mStartHandled = savedInstanceState.getBoolean(EXTRA_START_HANDLED);
		}
		mQuickbrowseFragment = (L1TVQuickbrowseDrawerFragment) fm.findFragmentByTag(FRAGMENT_QUICKBROWSE_TAG);
		mLiveScheduleFragment = (L1TVLiveSchedulePageDrawerFragment) fm.findFragmentByTag(FRAGMENT_LIVESCHEDULE_TAG);

		mIsCreated = true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// the drawer fragments have their views now
		if (mQuickbrowseFragment != null) {
			mQuickbrowseFragment.setUp(R.id.quickbrowseDrawerContainer, mDrawerLayout);
		}
		if (mLiveScheduleFragment != null) {
			mLiveScheduleFragment.setUp(R.id.liveScheduleDrawerContainer, mDrawerLayout);
		}
		handleStartIntentIfPossible();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mStartHandled = false;
		handleStartIntentIfPossible();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(EXTRA_START_HANDLED, mStartHandled);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onConfigReady() {
		// may come during super.onCreate() already, when nothing had to be loaded
		mIsConfigReady = true;
		handleStartIntentIfPossible();
	}

	//region start intent (push / deep link)

	private void handleStartIntentIfPossible() {
		if (!mIsConfigReady || !mIsCreated || mStartHandled) {
			return;
		}
		mStartHandled = true;

		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		String pushData = intent.getStringExtra(L1TVConsts.L1TVBundleKeys.EXTRA_PUSH_DATA);
		if (pushData != null) {
			openPushData(pushData);
		} else if (intent.getData() != null) {
			openDeepLink(intent.getData());
		}
	}

	/**
	 * The push message is JSON; its custom data ("userdata", an object or a JSON string, or else the
	 * message itself) names the page: "pageType" (or "type") and "pageId" (or "id"). Without a type the
	 * id is an event page.
	 */
	void openPushData(String pushData) {
		try {
			JSONObject push = new JSONObject(pushData);
			JSONObject data = push.optJSONObject("userdata");
			if (data == null && push.optString("userdata", null) != null) {
				data = new JSONObject(push.getString("userdata"));
			}
			if (data == null) {
				data = push;
			}
			String pageId = data.optString("pageId", data.optString("id", null));
			String pageType = data.optString("pageType", data.optString("type", null));
			if (pageId != null && !pageId.isEmpty()) {
				openPage(pageType != null ? L1TVPageType.getPageTypeFromString(pageType) : L1TVPageType.EVENTPAGE, pageId);
			}
		} catch (JSONException e) {
			L1TVLog.e(TAG, "push data not readable: " + e.getMessage());
		}
	}

	/**
	 * A deep link names the page by its path: /{pageType}/{pageId}, or /{pageId} for an event page.
	 */
	void openDeepLink(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() >= 2) {
			openPage(L1TVPageType.getPageTypeFromString(segments.get(segments.size() - 2)), segments.get(segments.size() - 1));
		} else if (segments.size() == 1) {
			openPage(L1TVPageType.EVENTPAGE, segments.get(0));
		}
	}
	//endregion

	//region navigation

	/**
	 * Opens a CMS page by its type: event pages in the event activity, block, channel and menu pages
	 * over the tabs, the live schedule in its drawer, social pages in the browser.
	 */
	void openPage(L1TVPageType pageType, String pageId) {
		if (pageType == null || pageId == null) {
			return;
		}
		closeDrawers();
		switch (pageType) {
			case EVENTPAGE:
				openEventPage(pageId);
				break;
			case BLOCK:
				showContentFragment(L1TVBlockPageFragment.newInstance(pageId));
				break;
			case CHANNEL:
				showContentFragment(L1TVPagePageFragment.newInstance(pageType, pageId));
				break;
			case MENU:
				showContentFragment(L1TVAllChannelsFragment.newInstance());
				break;
			case LIVESCHEDULE:
				openLiveSchedule();
				break;
			case FACEBOOK:
			case INSTAGRAM:
			case TWITTER:
				openExternalBrowser(pageId);
				break;
			default:
				L1TVLog.e(TAG, "no page for type " + pageType + " id " + pageId);
				break;
		}
	}

	private void openEventPage(String pageId) {
		Intent intent = new Intent(this, L1TVEventActivity.class);
		intent.putExtra(L1TVConsts.L1TVBundleKeys.EXTRA_PAGE_ID_STRING, pageId);
		startActivityForResult(intent, L1TVConsts.L1TVActivityResult.REQUEST_PAGECLICK);
	}

	private void openLiveSchedule() {
		if (mLiveScheduleFragment != null && !mLiveScheduleFragment.isDrawerOpen()) {
			mLiveScheduleFragment.openDrawer();
		}
	}

	/**
	 * Shows the fragment over the tabs; the back key returns to what was shown before. What was shown stays, hidden, with
	 * its views: the header fragments of its pages live in list items, which are not there yet when views are made again.
	 */
	private void showContentFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.mainContentContainer);
		if (shown != null) {
			transaction.hide(shown);
		}
		transaction.add(R.id.mainContentContainer, fragment, FRAGMENT_CONTENT_TAG);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	private void closeDrawers() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawers();
		}
	}

	private void search(String query) {
		if (query != null && !query.trim().isEmpty()) {
			closeDrawers();
			showContentFragment(L1TVSearchPageFragment.newInstance(query.trim()));
		}
	}
	//endregion

	//region page item clicks

	@Override
	public void onContainerClicked(L1TVPageType pageType, String page) {
		if (pageType != L1TVPageType.UNDEFINED) {
			openPage(pageType, page);
		}
	}

	@Override
	public void onInternalContentClicked(L1TVPageType pageType, String page) {
		openPage(pageType, page);
	}

	/**
	 * News: the page is the address of its mobile web page, shown inside the app.
	 */
	@Override
	public void onInternalContentClicked(String page) {
		if (page != null) {
			showContentFragment(L1TVWebViewFragment.newInstance(page));
		}
	}

	@Override
	public void onExternalContentClicked(String target) {
		if (target != null) {
			openExternalBrowser(target);
		}
	}

	@Override
	public void onSearchResultClicked(String id) {
		if (id != null) {
			openEventPage(id);
		}
	}
	//endregion

	//region quickbrowse

	@Override
	public void onQuickBrowseItemClicked(L1TVQuickbrowseItemDef clickedItem) {
		String titleKey = clickedItem.getTitleKey();
		closeDrawers();
		if (titleKey == null) {
			return;
		}
		if (titleKey.equals(L1TVConsts.MENU_TITLE_KEYS.LOGIN)) {
			L1TVActivityHelper.startUserAcivity(this, L1TVUser.ENTRYPOINTS.DEFAULT);
		} else if (titleKey.equals(L1TVConsts.MENU_TITLE_KEYS.NOTIFICATIONS)) {
			L1TVActivityHelper.startPushNotificationFragment(this);
		} else if (titleKey.equals(L1TVConsts.MENU_TITLE_KEYS.ABOUT)) {
			showContentFragment(new L1TVAboutFragment());
		} else if (titleKey.equals(L1TVConsts.MENU_TITLE_KEYS.FEEDBACK)) {
			L1TVActivityHelper.startFeedbackActivity(this);
		} else if (titleKey.equals(L1TVConsts.MENU_TITLE_KEYS.PORTAL)) {
			new L1TVPortalDialog().show(getSupportFragmentManager(), FRAGMENT_PORTAL_TAG);
		} else if (titleKey.equals(L1TVConsts.MENU_TITLE_KEYS.PREMIUM)) {
			// premium users see their subscriptions, everybody else the premium offer
			if (L1TVUserHelper.getInstance(this).isUserPremium()) {
				L1TVActivityHelper.startUserAcivity(this, L1TVUser.ENTRYPOINTS.DEFAULT);
			} else {
				L1TVActivityHelper.startUserAcivity(this, L1TVUser.ENTRYPOINTS.PROMO_PREMIUM);
			}
		} else {
			L1TVLog.e(TAG, "quickbrowse item without action: " + titleKey);
		}
	}

	@Override
	public void onQuickBrowseContentClicked(L1TVAbsContentDef clickedItem) {
		if (clickedItem instanceof L1TVAbsInternalContentDef) {
			L1TVAbsInternalContentDef internalContentDef = (L1TVAbsInternalContentDef) clickedItem;
			openPage(internalContentDef.getTargetPageType(), internalContentDef.getTargetPageId());
		} else if (clickedItem instanceof L1TVAbsExternalContentDef) {
			closeDrawers();
			openExternalBrowser(((L1TVAbsExternalContentDef) clickedItem).getTargetUrl());
		}
	}
	//endregion

	//region results

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == L1TVConsts.L1TVActivityResult.REQUEST_USER) {
			if (resultCode == L1TVConsts.L1TVActivityResult.RESULT_LOGIN
				|| resultCode == L1TVConsts.L1TVActivityResult.RESULT_LOGOUT
				|| resultCode == L1TVConsts.L1TVActivityResult.RESULT_UPDATE_SUBSCRIPTIONS) {
				notifyLoginHasChanged();
				if (mQuickbrowseFragment != null) {
					mQuickbrowseFragment.rebuildMenu();
				}
				invalidateOptionsMenu();
			}
		} else if (requestCode == L1TVConsts.L1TVActivityResult.REQUEST_PAGECLICK && data != null
				   && L1TVConsts.L1TVIntentActions.ACTION_EVENTACTIVITY_FINISHED.equals(data.getAction())) {
			// the event page asked for a page it cannot show itself
			int typeOrdinal = data.getIntExtra(L1TVConsts.L1TVBundleKeys.EXTRA_PAGE_TYPE_STRING, -1);
			String pageId = data.getStringExtra(L1TVConsts.L1TVBundleKeys.EXTRA_PAGE_ID_STRING);
			if (typeOrdinal >= 0 && typeOrdinal < L1TVPageType.values().length) {
				L1TVPageType pageType = L1TVPageType.values()[typeOrdinal];
				if (resultCode == L1TVConsts.L1TVActivityResult.RESULT_CONTENTDEF) {
					onInternalContentClicked(pageType, pageId);
				} else if (resultCode == L1TVConsts.L1TVActivityResult.RESULT_CONTAINERDEF) {
					onContainerClicked(pageType, pageId);
				}
			}
		}
	}
	//endregion

	//region action bar

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem searchItem = menu.add(Menu.NONE, MENU_ITEM_SEARCH, Menu.NONE, android.R.string.search_go);
		searchItem.setIcon(android.R.drawable.ic_menu_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		final SearchView searchView = new SearchView(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchView.clearFocus();
				search(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		MenuItemCompat.setActionView(searchItem, searchView);

		MenuItem liveScheduleItem = menu.add(Menu.NONE, MENU_ITEM_LIVESCHEDULE, Menu.NONE, R.string.live_schedule);
		liveScheduleItem.setIcon(android.R.drawable.ic_menu_today);
		liveScheduleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ITEM_LIVESCHEDULE) {
			if (mLiveScheduleFragment != null) {
				mLiveScheduleFragment.toggleDrawer();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The home button goes back from an opened page, on the tabs it opens and closes the quickbrowse drawer.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else if (mQuickbrowseFragment != null) {
			mQuickbrowseFragment.toggleDrawer();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		if (mDrawerLayout != null && (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END))) {
			closeDrawers();
		} else {
			super.onBackPressed();
		}
	}
	//endregion
}
