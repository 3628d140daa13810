/*
 * Shows one event page: a player header with a preview image and overlay, a list of related
 * containers under it, and an optional banner ad. loadPage asks the titan client for the page by
 * type and id, and onPageLoadingFinished uses the first container as the player header only when
 * it is an L1TVPlayerHeaderContainerDef; the remaining containers go to the recycler adapter. The
 * first header content item sets the overlay: a play button, a countdown that reloads the page at
 * zero, or a fixed start date. Tapping play runs authorization, then builds a stream process
 * (plain, or Prirono after a geo check), downloads it and starts the L1VideoManager. The lifecycle
 * callbacks pause, stop or leave playback alone depending on the remote player connection, and on
 * phones they manage the requested orientation.
 */
package at.cyvovio.laola1tv.fragments.pages;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import at.cyvovio.l1videolibrary.L1VideoStreamAdProcess;
import at.cyvovio.l1videolibrary.L1VideoStreamProcess;
import at.cyvovio.l1videolibrary.config.L1VideoSettingsConfig;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionPrironoData;
import at.cyvovio.laola1tv.L1TVApplication;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdListener;
import at.cyvovio.laola1tv.advertisments.advantage.L1TVAdvantageAd;
import at.cyvovio.laola1tv.analytics.L1TVTracker;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVAbsContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVPlayerHeaderContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVPlayerContentDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVAbsPageDef;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVPagePageDef;
import at.cyvovio.laola1tv.config.cms.objects.subobjects.L1TVPageAnalytics;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.countdown.IL1TVOnCountDownListener;
import at.cyvovio.laola1tv.countdown.L1TVCountDownTimer;
import at.cyvovio.laola1tv.countdown.L1TVCountdownUtils;
import at.cyvovio.laola1tv.fragments.abstracts.L1TVAbsPageFragment;
import at.cyvovio.laola1tv.fragments.pages.adapters.L1TVContainerRecyclerViewAdapter;
import at.cyvovio.laola1tv.observers.IL1TVBackPressedObservable;
import at.cyvovio.laola1tv.observers.IL1TVBackPressedObserver;
import at.cyvovio.laola1tv.observers.IL1TVWindowFocusChangedObservable;
import at.cyvovio.laola1tv.observers.IL1TVWindowFocusChangedObserver;
import at.cyvovio.laola1tv.utils.L1TVAdUtils;
import at.cyvovio.laola1tv.utils.L1TVImageUtils;
import at.cyvovio.laola1tv.utils.L1TVLog;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;
import at.cyvovio.laola1tv.video.IL1TVNoVideoAuthorizationListener;
import at.cyvovio.laola1tv.video.L1TVAbsEventPageVideoListener;
import at.cyvovio.laola1tv.video.L1TVEventPageOrientationListener;
import at.cyvovio.laola1tv.video.L1TVPhoneEventPageVideoListener;
import at.cyvovio.laola1tv.video.L1TVTabletEventPageVideoListener;
import at.cyvovio.laola1tv.video.L1TVVideoAuthorization;
import at.cyvovio.laola1tv.video.L1TVVideoProcessHelper;
import at.cyvovio.laola1tv.video.chromecast.L1TVRemotePlayerInterface;
import at.cyvovio.laola1tv.video.prirono.IL1TVOctoGeoCheckListener;
import at.cyvovio.laola1tv.video.prirono.L1TVPrironoVideoController;
import at.elralix.misc.LaolaCheckDeviceUtils;

import butterknife.BindString;
import butterknife.BindView;

import com.galvovik.advantage.Advantage;
import com.galvovik.advantage.util.ENUM;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to show the EventPage which in fact contains a player-area
 * and several (hero- and position-) teasers.
 *
 */
public class L1TVEventPageFragment extends L1TVAbsPageFragment implements IL1TVWindowFocusChangedObserver, IL1TVBackPressedObserver {

    /**
     * Log tag for the outcome of each stream download, keyed by video id.
     */
    private static final String TAG = "L1TV_VIDEO_PROCESS";
    /**
     * Read from the "extra_page_id" argument in onCreateView; stays null without arguments, and
     * then loadPage sends no request.
     */
    private String mPageId;
    /**
     * Set to EVENTPAGE only when arguments exist, so it is null exactly when mPageId was never
     * read.
     */
    private L1TVPageType mPageType;

    /**
     * Holds every container after the player header, filled through changeBottom.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRelatedContainerReyclerView;
    /**
     * Handed to the video listener together with the three views below, which it lays out for each
     * orientation.
     */
    @BindView(R.id.headerContainer)
    ViewGroup mHeaderContent;
    @BindView(R.id.titleContainer)
    ViewGroup mTitleContainer;

    /**
     * Preview image loaded with Picasso in changeHeader from the first header content image.
     */
    @BindView(R.id.playerContentEventPreview)
    ImageView mEventPreviewImageView;
    /**
     * Hidden once playback is authorized or starts; shown again by stopVideoPlayback or when the
     * Prirono geo check fails.
     */
    @BindView(R.id.playerContentVideoOverlay)
    ViewGroup mEventPreviewVideoOverlay;
    /**
     * Receives its listener, settings config, remote interface, activity and the Prirono
     * controller in onCreateView, all before any playback can start.
     */
    @BindView(R.id.playerContentVideoManager)         //  static videomanager within layout
    L1VideoManager mVideoManager;
    @BindView(R.id.playerContentTitle)
    TextView mVideoTitle;
    @BindView(R.id.playerContentPlayButton)
    RelativeLayout mEventPreviewPlayButton;
    /**
     * Visible only in the COUNTDOWN and UPCOMING states; hidden for LIVE and DELAYED.
     */
    @BindView(R.id.playerContentCountdownPlate)
    ViewGroup mEventPreviewCountdownPlate;
    @BindView(R.id.playerContentCountdown)
    TextView mEventPreviewCountdown;
    @BindView(R.id.playerContentCountdownPreText)
    TextView mEventPreviewCountdownPreText;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    /**
     * Size token substituted into image URLs for both the preview image and the stream image
     * passed to the process helper.
     */
    @BindString(R.string.image_size_replacement_player_image)
    String mImageSizeReplacement;
    @BindView(R.id.pageProgress)
    ContentLoadingProgressBar pageProgressView;
    /**
     * Receives the banner ad view through fillAdContainer; it is cleared when no ad loads.
     */
    @BindView(R.id.adContainer)
    ViewGroup mAdContainer;


    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays null
     * and is passed to L1TVVideoAuthorization as it is.
     */
    private IL1TVNoVideoAuthorizationListener mNoAuthorizationListener;
    /*
*
*   Advantage
*/
    private L1TVAdvantageAd mAdvantageAd;
    /**
     * Phone or tablet variant, chosen in onCreateView from the isTablet resource.
     */
    private L1TVAbsEventPageVideoListener mVideoListener;

    /**
     * Created in onCreateView; this fragment forwards its pause, resume and destroy events to it.
     */
    private L1TVContainerRecyclerViewAdapter mContainerRecyclerViewAdapter;
    /**
     * Created in onCreate. On phones it is enabled in onResume, disabled in onPause, and locked
     * before every fullscreen toggle.
     */
    private L1TVEventPageOrientationListener mOrientationListener;

    /**
     * Set in changeHeader and null until a player header has loaded; authorizeAndPlayIfPossible
     * checks for null, but the analytics handlers below use it directly.
     */
    private L1TVPlayerContentDef mPlayerContentDefinition;
    /**
     * Root of the inflated layout; error snacks attach to it and it carries the keep-screen-on
     * flag during playback.
     */
    private View mRootView;

    /**
     * Title of the loaded page, passed to the video process helper with each stream request.
     */
    private String mPageTitle;
    /**
     * Stays null when mIsAmazonDevice is true, so every lifecycle check tests mIsAmazonDevice
     * before calling isConnected.
     */
    private L1TVRemotePlayerInterface mRemotePlayerInterface;



    /**
     * Made visible only for premium users when the content has a non-empty Prirono stream name.
     */
    @BindView(R.id.prironoBtn)
    ImageButton mPrironoButton;
    /**
     * Toggled by the Prirono button; it chooses which authorize overload runs and therefore which
     * stream process is built.
     */
    private boolean isPrironoActive = false;
    /**
     * Created in setupPrironoPlayer during onCreateView and added to the video manager as an extra
     * controller.
     */
    private L1TVPrironoVideoController prironoController = null;
    /**
     * Set once in onCreateView; it decides whether a remote player interface exists at all.
     */
    private boolean mIsAmazonDevice;

    /**
     * Instantialize a new instance of this fragment
     *
     * @param id PageId to show
     */
    public static L1TVEventPageFragment newInstance(String id) {
        // Stores the page id under "extra_page_id", the same key onCreateView reads back.
        L1TVEventPageFragment fragment = new L1TVEventPageFragment();
        final Bundle args = new Bundle();
        args.putString("extra_page_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Picks up the host's authorization callback and registers for focus and back-press
        // events; onDetach removes both observers.
        if (context instanceof IL1TVNoVideoAuthorizationListener) {
            mNoAuthorizationListener = (IL1TVNoVideoAuthorizationListener) context;
        } else {
            L1TVLog.e(getClass().getSimpleName(), "Activity of " + getClass().getSimpleName() + " must implement " + IL1TVNoVideoAuthorizationListener.class.getSimpleName());
        }
        if (context instanceof IL1TVWindowFocusChangedObservable) {
            ((IL1TVWindowFocusChangedObservable) context).attachWindowFocusChangedObserver(this);
        }
        if (context instanceof IL1TVBackPressedObservable) {
            ((IL1TVBackPressedObservable) context).attachBackPressedObserver(this);
        }
        super.onAttach(context);
    }

    /**
     * onCreate method
     *
     * @param savedInstanceState Bundle with saved instance data
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists because the fullscreen click handler and the lifecycle
        // callbacks use it.
        mOrientationListener = new L1TVEventPageOrientationListener(getContext(), this);

        // Set orientation on initializing.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * onCreatView method
     *
     * @param inflater           Inflater to inflate the view from layout
     * @param container          Container the view is beeing inflated in
     * @param savedInstanceState Bundle with saved instance data
     * @return The inflated view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lines below use the @BindView fields straight away, so they have to be bound once
        // this call returns.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mIsAmazonDevice = LaolaCheckDeviceUtils.usesAmazonDevice();
        if(!mIsAmazonDevice) {
            mRemotePlayerInterface = new L1TVRemotePlayerInterface(getContext());
        }
        // A retained instance keeps its fields, such as the loaded player content and the timer,
        // across configuration changes, and onCreate is not called again for it.
        setRetainInstance(true);

        final Bundle arguments = getArguments();
        // Without arguments neither id nor type is set, and loadPage then only shows the progress
        // bar.
        if (arguments != null) {
            mPageId = arguments.getString("extra_page_id");
            mPageType = L1TVPageType.EVENTPAGE;
        }

        // Both listener variants get the header and the title, list and ad views so they can
        // resize or hide them around the player.
        if(getResources().getBoolean(R.bool.isTablet)) {
            mVideoListener = new L1TVTabletEventPageVideoListener(this, mHeaderContent, new View[]{mTitleContainer, mRelatedContainerReyclerView, mAdContainer});
        } else{
            mVideoListener = new L1TVPhoneEventPageVideoListener(this, mHeaderContent, new View[]{mTitleContainer, mRelatedContainerReyclerView, mAdContainer});
        }

        // Settings and listeners
        mVideoManager.setVideoListener(mVideoListener);
        // Track selection is enabled for video and text before the manager plays anything.
        L1VideoSettingsConfig videoSettingsConfig = createVideoSettingsConfig();
        mVideoManager.setVideoSettingsConfig(videoSettingsConfig);
        mVideoManager.setRemotePlayerInterface(mRemotePlayerInterface);
        // Lays out for the current orientation now, because onConfigurationChanged only reports
        // later changes.
        mVideoListener.configureLayoutParamsAndVisibilities(getContext().getResources().getConfiguration().orientation);

        mVideoManager.setActivity((Activity) getContext());

        // On phones the fullscreen button locks the orientation listener before toggling, the same
        // order onBackPressed uses.
        if(!getResources().getBoolean(R.bool.isTablet)){
            mVideoManager.getMediaControls().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOrientationListener.lock();
                    mVideoManager.toggleFullscreen();
                }
            });
        }

        // The Prirono controller must be registered before the first playback so that toggling it
        // later only needs show and hide.
        setupPrironoPlayer(mVideoManager);

        // The adapter uses the child fragment manager, so the fragments it creates are tied to
        // this fragment.
        mContainerRecyclerViewAdapter = new L1TVContainerRecyclerViewAdapter(getActivity(), getChildFragmentManager(), true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRelatedContainerReyclerView.setLayoutManager(linearLayoutManager);
        mRelatedContainerReyclerView.setAdapter(mContainerRecyclerViewAdapter);
        mRelatedContainerReyclerView.setFocusable(false);
        mContainerRecyclerViewAdapter.setPageItemClickListener(getPageItemClickListener());

        return mRootView;
    }

    /**
     * Enables video and text track selection in the player settings.
     */
    private L1VideoSettingsConfig createVideoSettingsConfig() {
        L1VideoSettingsConfig videoSettingsConfig = new L1VideoSettingsConfig()
                .setTrackSelectionVideoEnabled(true)
                .setTrackSelectionVideoEnabled(true)
                .setTrackSelectionTextEnabled(true);
        return videoSettingsConfig;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the orientation layout; it relies on mVideoListener having been created in
        // onCreateView.
        mVideoListener.configureLayoutParamsAndVisibilities(newConfig.orientation);
    }



    @Override
    protected void loadPage(L1TVTitanClient titanClient) {
        // The progress bar shows even when no request is sent; results come back through
        // onPageLoadingFinished, onPageLoadingError or onPageLoadingException because this
        // fragment is the callback.
        pageProgressView.show();
        if (mPageType != null && mPageId != null) {
            titanClient.getPage(mPageType.toString(), mPageId, this);
        }
    }

    @Override
    protected void onPageLoadingFinished(L1TVAbsPageDef abstractPageDef) {
        pageProgressView.hide();
        // A null page leaves the current views unchanged; otherwise the page is cast to
        // L1TVPagePageDef, the type expected for EVENTPAGE.
        if (abstractPageDef != null) {
            L1TVPagePageDef pageDef = (L1TVPagePageDef) abstractPageDef;

            mPageTitle = pageDef.getTitle();
            createAndShowBannerAd(pageDef.getAdvertisements().getSuperBanners(), pageDef.getImadzone());


            List<L1TVAbsContainerDef> containerList = pageDef.getContainerList();
            // Header and list are only updated when the first container is a player header; for
            // containers [header, A, B], the header gets index 0 and the adapter gets subList(1,
            // 3), which is [A, B].
            if (containerList != null && containerList.size() > 0 && containerList.get(0) instanceof L1TVPlayerHeaderContainerDef) {
                changeHeader((L1TVPlayerHeaderContainerDef)containerList.get(0));
                changeBottom(containerList.subList(1, containerList.size()), pageDef.getTitle());
            }
        }
    }

    /**
     * Only the first super-banner id is used, and the ad is built only while mAdvantageAd is null,
     * so a reload after the countdown keeps the existing ad.
     */
    private void createAndShowBannerAd(String[] superBanners, String imadzone) {
        if (superBanners != null && superBanners.length > 0) {
            String superBannerId = superBanners[0];
            if (mAdvantageAd == null) {
                mAdvantageAd = L1TVAdvantageAd.createAdInstance((Activity) getContext(), superBannerId, new L1TVAdListener() {
                    @Override
                    public void onAdLoaded(final View container, ENUM.LoadingStatus status) {
                        // A successful load replaces the placeholder with the loaded view; any
                        // other status leaves the container as it is.
                        if (status.equals(ENUM.LoadingStatus.LOAD_WITHOUT_ERROR)) {
                            fillAdContainer(container);
                        }
                    }

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onNoAdLoaded() {
                        // With no ad, passing null empties the container so no space is kept for
                        // it.
                        fillAdContainer(null);
                    }
                });
                mAdvantageAd.setAdDimens(getContext(), L1TVAdUtils.getAdWidth(getContext(), L1TVAdUtils.AdType.BANNER) , L1TVAdUtils.getAdHeight(getContext(), L1TVAdUtils.AdType.BANNER));
                mAdvantageAd.showAd();
                mAdvantageAd.setActivityState(Advantage.ActivityState.RESUME);
                // The ad's container is attached right away, and onAdLoaded swaps in the loaded
                // view later.
                fillAdContainer(mAdvantageAd.getContainer());
            }
        }
    }

    /**
     * Empties the slot and then adds the given view, which is first removed from any current
     * parent because addView throws IllegalStateException for a view that already has one; null
     * just clears the slot.
     */
    private void fillAdContainer(View container) {
        if (mAdContainer != null) {
            if (mAdContainer.getChildCount() > 0) {
                mAdContainer.removeAllViews();
            }
            if (container != null) {
                if (container.getParent() != null && container.getParent() instanceof ViewGroup) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                mAdContainer.addView(container);
            }
        }
    }

    @Override
    public void onPageLoadingError(int errorCode, String message) {
        // Server errors go to the user as a snack on the root view.
        showErrorSnack(mRootView, message);
    }

    @Override
    public void onPageLoadingException(Exception ex) {
        ex.printStackTrace();
        // Unexpected exceptions are printed and shown as a generic error snack.
        showErrorSnack(mRootView, getString(R.string.an_error_has_occured));
    }

    /**
     * Change header to show new data
     *
     * @param containerDef definition holder of header container
     */
    public void changeHeader(L1TVPlayerHeaderContainerDef containerDef) {
        // Updates the title, loads the first content image, and sets up the overlay only when that
        // item is player content; an empty content list leaves the image and overlay as they were.
        if (mVideoTitle != null) {
            mVideoTitle.setText(containerDef.getTitle());
        }
        List<L1TVAbsContentDef> content = containerDef.getContentList();

        if (content != null && content.size() > 0) {
            L1TVAbsContentDef contentDef = content.get(0);
            String image = contentDef.getImage();
            image = L1TVImageUtils.makeImageUrlSizeReplacement(image, mImageSizeReplacement);
            Picasso.with(getContext()).load(image).into(mEventPreviewImageView);

            if (contentDef instanceof L1TVPlayerContentDef) {
                mPlayerContentDefinition = (L1TVPlayerContentDef) contentDef;
                setUpPlayerOverlay();
            }
        }
    }

    /**
     * Method to set up the player overlay. This will either show a timer, an event as upcoming or
     * a play button to start player video
     */
    private void setUpPlayerOverlay() {
        // The countdown state comes from the live flag and the scheduled date; any state other
        // than the four handled here changes nothing.
        Date scheduledFor = mPlayerContentDefinition.getScheduledFor();
        boolean isLive = mPlayerContentDefinition.isLive();
        L1TVCountdownUtils.CountdownState countdownState = L1TVCountdownUtils.calculateCountdownState(isLive, scheduledFor);
        // LIVE and DELAYED are both playable, so the play button gets a click handler and the
        // Prirono button is set up only in this branch.
        if (countdownState == L1TVCountdownUtils.CountdownState.LIVE || countdownState == L1TVCountdownUtils.CountdownState.DELAYED) {
            // Show play button
            mEventPreviewPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authorizeAndPlayIfPossible();
                }
            });
            mEventPreviewCountdownPlate.setVisibility(View.GONE);
            setPrironoBtn();



        } else if (countdownState == L1TVCountdownUtils.CountdownState.COUNTDOWN) {
            // Show countdown
            mEventPreviewPlayButton.setOnClickListener(null);
            mEventPreviewCountdownPlate.setVisibility(View.VISIBLE);
            mEventPreviewCountdownPreText.setText(R.string.this_stream_starts_in);
            // The text will be set by our countdown timer because it will be needed again and again until the stream starts
            timer = L1TVCountDownTimer.newCountDownInstance(getContext(), isLive, scheduledFor, new IL1TVOnCountDownListener() {
                @Override
                public void onTick(String countdownText) {
                    mEventPreviewCountdown.setText(countdownText);
                }

                @Override
                public void onFinished() {
                    // When the counter counted down to zero refresh the page to show the play button
                    refreshPage();
                }
            });
            // newCountDownInstance may return null, and then the countdown text stays empty.
            if(timer != null) {
                timer.start();
            }

        } else if (countdownState == L1TVCountdownUtils.CountdownState.UPCOMING) {
            // Show event date as given
            mEventPreviewPlayButton.setOnClickListener(null);
            mEventPreviewCountdownPlate.setVisibility(View.VISIBLE);
            mEventPreviewCountdownPreText.setText(R.string.this_stream_starts_on_the);
            // Weekday abbreviation, day.month.year and 24-hour time, formatted in the device's
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EE, dd.MM.yyyy HH:mm", Locale.getDefault());
            String dateText = sdf.format(scheduledFor);
            mEventPreviewCountdown.setText(dateText);
        }
    }

    /**
     * Does nothing until player content has loaded; the required subscriptions are copied into an
     * array for the authorization check.
     */
    private void authorizeAndPlayIfPossible(){
        if(mPlayerContentDefinition != null) {
            List<String> requiredAbos = mPlayerContentDefinition.getRequiredAbos();
            final String[] reqAbos = requiredAbos.toArray(new String[requiredAbos.size()]);
            final String clientKey = ((L1TVApplication)getContext().getApplicationContext()).getPrironoAuthId();
            // Both callbacks show progress and hide the overlay before building a stream process;
            // the plain one builds a normal process and the Prirono one passes along the session
            // data it receives.
            L1TVVideoAuthorization videoAuth = new L1TVVideoAuthorization(getContext(),reqAbos, mNoAuthorizationListener) {
                @Override
                public void onAuthorized() {
                    mVideoManager.showProgress();
                    hideVideoOverlay();
                    createVideoProcess();
                }

                @Override
                public void onAuthorized(final L1ClubPremiumSessionPrironoData.PrironoData prironoData){
                    mVideoManager.showProgress();
                    hideVideoOverlay();
                    createPrironoVideoProcess(clientKey, prironoData);
                }
            };

            // The client key overload is used only while the Prirono toggle is on, so the toggle
            // decides which onAuthorized callback is expected.
            if(isPrironoActive){
                videoAuth.authorize(clientKey);
            }else{
                videoAuth.authorize();
            }

        }
    }

    /**
     * Change bottom part of view to show new list of containers
     *
     * @param relatedContainers list of containers
     */
    public void changeBottom(List<L1TVAbsContainerDef> relatedContainers, String pageTitle) {
        // Replaces the adapter's containers, passing the page title with them.
        mContainerRecyclerViewAdapter.setContainerList(relatedContainers, pageTitle);
    }

    @SuppressWarnings("all")
    @Override
    public void onPause() {
        // While a remote player is connected the local player is left as is; otherwise it is
        // paused, but only if it has started.
        if (!mIsAmazonDevice && mRemotePlayerInterface.isConnected()) {
            // Chromecast is connected.
            // We don't pause video because the state will remain on cast device
        } else {
            if(mVideoManager.isStarted()) {
                mVideoManager.pause();
            }
        }
        if (mContainerRecyclerViewAdapter != null) {
            mContainerRecyclerViewAdapter.onPause();
        }
        // Phones stop listening to orientation while paused, and onResume turns it back on.
        if(!getResources().getBoolean(R.bool.isTablet)){
            mOrientationListener.disable();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is called every time, whether or not playback has started.
        mVideoManager.resume();
        if (!getResources().getBoolean(R.bool.isTablet)){
            mOrientationListener.enable();
        }
        if (mContainerRecyclerViewAdapter != null) {
            mContainerRecyclerViewAdapter.onResume();
        }
    }

    /**
     * Keeps the screen on, hides the overlay, plays the first downloaded result (index 0), then
     * records the start as live or VOD.
     */
    private void startVideoPlayback(List<L1VideoProcessResult> results) {
        mRootView.setKeepScreenOn(true);
        hideVideoOverlay();
        mVideoManager.setVideos(results);
        mVideoManager.start(0);
        firePlayerPixel("playerstart");
        fireEventPixel(mPlayerContentDefinition.isLiveStream()? L1TVTracker.EventAction.PLAY_LIVE : L1TVTracker.EventAction.PLAY_VOD);
    }

    private void hideVideoOverlay() {
        mEventPreviewVideoOverlay.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless the fragment is visible; otherwise it restores the overlay, lets the
     * screen sleep again and stops the player.
     */
    public void stopVideoPlayback() {
        if(isVisible()) {
            mEventPreviewVideoOverlay.setVisibility(View.VISIBLE);
            mRootView.setKeepScreenOn(false);
            mVideoManager.stop();
        }
    }

    @SuppressWarnings("all")
    @Override
    public void onStop() {
        // Same remote player rule as onPause, applied again because onStop can arrive on its own
        // path.
        if (!mIsAmazonDevice && mRemotePlayerInterface.isConnected()) {
            // Chromecast is connected.
            // We don't pause video because the state will remain on cast device
        } else {
            if(mVideoManager.isStarted()) {
                mVideoManager.pause();
            }
        }
        // Phones request portrait again when the fragment stops.
        if (!getContext().getResources().getBoolean(R.bool.isTablet)) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onStop();
    }

    @SuppressWarnings("all")
    @Override
    public void onDestroyView() {
        // Here the player is stopped rather than paused, except while a remote player is
        // connected.
        if (!mIsAmazonDevice && mRemotePlayerInterface.isConnected()) {
            // Chromecast is connected.
            // We don't stop the video resource because we need it here
        } else {
            if(mVideoManager.isStarted()) {
                mVideoManager.stop();
            }
        }
        if (!getContext().getResources().getBoolean(R.bool.isTablet)) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mContainerRecyclerViewAdapter != null) {
            mContainerRecyclerViewAdapter.onDestroy();
        }
        super.onDestroyView();
    }

    private void showVideoErrorToast() {
        // Skipped once the fragment is detached, so no toast is shown from a dead fragment.
        if (!isDetached()) {
            Toast.makeText(getContext(), R.string.error_while_loading_video, Toast.LENGTH_SHORT).show();
        }
    }

    private void createVideoProcess() {
        // The stream id must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        int videoId = Integer.parseInt(mPlayerContentDefinition.getStreamId());
        String title = mPlayerContentDefinition.getTitle();
        boolean isLiveStream = mPlayerContentDefinition.isLiveStream();
        String image = L1TVImageUtils.makeImageUrlSizeReplacement(mPlayerContentDefinition.getImage(), mImageSizeReplacement);
        String advertisment = mPlayerContentDefinition.getAdvertisment();

        L1TVVideoProcessHelper videoProcessHelper = new L1TVVideoProcessHelper(getContext(), advertisment);
        // The helper builds an ad-aware stream process from the content's advertisement data,
        // image and page title.
        L1VideoStreamAdProcess videoStreamAdProcess = videoProcessHelper.getVideoProcess(videoId,title, "", "", isLiveStream, image, getActivity(), mPageTitle);

        downloadVideoStreamProcessAndStartVideo(videoId, videoStreamAdProcess);
    }


    /**
     * Runs a geo check first; only if it passes does it build the Prirono process from the stream
     * name, client key and session data.
     */
    private void createPrironoVideoProcess(String clientKey, L1ClubPremiumSessionPrironoData.PrironoData prironoData) {
        int videoId = Integer.parseInt(mPlayerContentDefinition.getStreamId());
        String title = mPlayerContentDefinition.getTitle();
        String streamNamePriroNo = mPlayerContentDefinition.getPrirono();
        boolean isLiveStream = mPlayerContentDefinition.isLiveStream();
        String advertisment = mPlayerContentDefinition.getAdvertisment();

        final L1TVVideoProcessHelper videoProcessHelper = new L1TVVideoProcessHelper(getContext(), advertisment);
        videoProcessHelper.processPrironoGeoCheck(videoId, title, isLiveStream, new IL1TVOctoGeoCheckListener() {
            @Override
            public void onPrironoGeoCheck(boolean isAvailable) {
                if (isAvailable) {
                    L1VideoStreamAdProcess videoStreamAdProcess = videoProcessHelper.getPrironoVideoProcess(streamNamePriroNo, "", isLiveStream, clientKey, prironoData, getActivity(), mPageTitle);
                    downloadVideoStreamProcessAndStartVideo(videoId, videoStreamAdProcess);
                } else {
                    mVideoManager.hideProgress();
                    mEventPreviewVideoOverlay.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), R.string.not_available_in_your_country, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * downloads the video stream process and then starts the video playback
     */
    private void downloadVideoStreamProcessAndStartVideo(final int videoId, L1VideoStreamAdProcess videoStreamAdProcess) {
        // Both callbacks do nothing once the fragment is detached or the manager is gone, so late
        // download results do not touch dead views.
        videoStreamAdProcess.setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {

            @Override
            public void onDownloadFinished(List<L1VideoProcessResult> videoProcessResults, List<L1VideoProcessResult> adInfoProcessResults) {
                if (mVideoManager != null && !isDetached()) {
                    L1TVLog.d(TAG, "download finished for video id " + videoId);
                    startVideoPlayback(videoProcessResults);
                }
            }

            @Override
            public void onDownloadError(Exception e) {
                if (mVideoManager != null && !isDetached()) {
                    L1TVLog.e(TAG, "download error for video id " + videoId);
                    e.printStackTrace();
                    showVideoErrorToast();
                }
            }
        });

        // Starts the download; the listener has to be set before this call or its results would be
        // missed.
        videoStreamAdProcess.execute("");
    }

    /**
     * Latest countdown timer from setUpPlayerOverlay; cancelled in onDetach.
     */
    private L1TVCountDownTimer timer;

    @Override
    public void onDetach() {
        // Cancelling stops a later onFinished from refreshing a detached page; the observer
        // removals mirror onAttach.
        if(timer != null) {
            timer.cancel();
        }
        if (getContext() instanceof IL1TVWindowFocusChangedObservable) {
            ((IL1TVWindowFocusChangedObservable) getContext()).detachWindowFocusChangedObserver(this);
        }
        if (getContext() instanceof IL1TVBackPressedObservable) {
            ((IL1TVBackPressedObservable) getContext()).detachBackPressedObserver(this);
        }
        super.onDetach();
    }

    /**
     * A click flips the Prirono flag, stops any running playback, shows or hides the Prirono
     * overlay, and authorizes again so the other stream type starts.
     */
    public void setPrironoBtn(){
        mPrironoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrironoActive = !isPrironoActive;
                setPrironoButtonImage();
                if(mVideoManager.isStarted()) {
                    mVideoManager.stop();
                }
                if(isPrironoActive){
                    prironoController.showYourself();
                    authorizeAndPlayIfPossible();
                }else{
                    prironoController.hideYourself();
                    authorizeAndPlayIfPossible();
                }
            }
        });

        // The button needs a non-empty Prirono stream name and a premium user; this method only
        // ever makes it visible.
        boolean isAbo = (mPlayerContentDefinition.getPrirono() != null) && !mPlayerContentDefinition.getPrirono().isEmpty();
        if (isAbo && L1TVUserHelper.getInstance(getContext()).isUserPremium()) {
            mPrironoButton.setVisibility(View.VISIBLE);
        }
        setPrironoButtonImage();
    }

    private void setPrironoButtonImage(){
        // Checked for null so it can run before the view is bound or after it is gone.
        if (mPrironoButton != null){
            int resId = !isPrironoActive ? R.drawable.octo_neu: R.drawable.octo_neu;
            mPrironoButton.setImageResource(resId);
        }
    }

    private void setupPrironoPlayer(L1VideoManager videoManager) {
        // Inflated without a parent because the video manager attaches the overlay itself when it
        // is registered below.
        View overlay = LayoutInflater.from(getContext()).inflate(R.layout.item_prirono, null, false);
        SurfaceView surfaceView = (SurfaceView) overlay.findViewById(R.id.prironoSurfaceView);
        prironoController = new L1TVPrironoVideoController(videoManager, overlay, surfaceView, videoManager.getMediaControls());
        videoManager.addOwnVideoController(prironoController, overlay, 3);
        // Starts hidden, and only the Prirono toggle makes it visible.
        prironoController.hideYourself();
    }

    //Analytics
    public void firePlayerPixel(String localEventName){
        // Player analytics are sent only when the page has analytics data.
        Context context = getContext();
        L1TVPageAnalytics pageAnalytics = getAnalytics();
        if(pageAnalytics != null) {
            L1TVTracker tracker = new L1TVTracker(context);
            tracker.firePlayerAnalytics(pageAnalytics, localEventName);
        }
    }

    public void fireEventPixel(L1TVTracker.EventAction action){
        // Every player control event is sent with "playercontrols" as both category and label.
        L1TVTracker tracker = new L1TVTracker(getContext());
        tracker.fireEvent("playercontrols", action, "playercontrols");
    }


    /**
     * This and the handlers below read mPlayerContentDefinition directly, so they must only run
     * after a player header has loaded.
     */
    public void onVideoPaused(){
        fireEventPixel(mPlayerContentDefinition.isLiveStream()? L1TVTracker.EventAction.BUTTON_PAUSE_LIVE : L1TVTracker.EventAction.BUTTON_PAUSE_VOD);
    }

    public void onVideoResumed(){
        fireEventPixel(mPlayerContentDefinition.isLiveStream()? L1TVTracker.EventAction.BUTTON_PLAY_LIVE : L1TVTracker.EventAction.BUTTON_PLAY_VOD);
    }

    public void onVideoSeeked(){
        // Seeking is tracked only for VOD, since live streams are not seeked.
        if(!mPlayerContentDefinition.isLiveStream()){
            fireEventPixel(L1TVTracker.EventAction.TIMELINE_VOD);
        }
    }

    public void onFullscreenChanged(boolean isFullscreen){
        // Only entering fullscreen is tracked; leaving it sends nothing.
        if(isFullscreen) {
            fireEventPixel(mPlayerContentDefinition.isLiveStream() ? L1TVTracker.EventAction.FULLSCREEN_LIVE : L1TVTracker.EventAction.FULLSCREEN_VOD);
        }
    }


    @Override
    protected int getFragmentLayout() {
        // Layout that the base class inflates in onCreateView.
        return R.layout.fragment_page_event;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Immersive flags are applied again when the window regains focus while the player is
        // fullscreen.
        if(hasFocus && mVideoListener != null && mVideoListener.isFullscreen()){
            setSystemFullscreenMode(true);
        }
    }

    public void setSystemFullscreenMode(boolean enter){
        if(getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            // Leaving fullscreen uses 0, which clears every system UI flag this method may have
            // set.
            int uiOptions = 0;

            if (enter) {
                // KitKat and later get sticky immersive mode with stable layout; older versions
                // can only hide the status bar.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
            }

            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    public L1VideoManager getVideoManager() {
        return mVideoManager;
    }

    @Nullable
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // This page has no pull-to-refresh, so the base class gets null.
        return null;
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public boolean onBackPressed() {
        // While fullscreen, back leaves fullscreen and is consumed; on phones the orientation
        // listener is locked first, as with the fullscreen button.
        if(mVideoManager != null && mVideoManager.isFullscreen()){
            if(!getResources().getBoolean(R.bool.isTablet)) {
                mOrientationListener.lock();
            }
            mVideoManager.toggleFullscreen();
            return true;
        }
        // When not fullscreen the back press is passed on unhandled.
        return false;
    }
}
