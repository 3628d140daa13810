/*
 * Builds a dimmed overlay for choosing ExoPlayer tracks. For each renderer that is an audio, video
 * or text type, and whose selection is enabled in the manager's settings config, it adds a bold
 * heading and a horizontally scrolling L1VideoTrackSelectionView for that renderer. The
 * constructor builds a centered content box that holds a close button followed by an empty tracks
 * container. setTrackSelector stores the selector and rebuilds that container. The overlay starts
 * GONE; show and hide only toggle visibility.
 */
package at.cyvovio.l1videolibrary.ui.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * The only constructor takes an L1VideoManager, so the standard View constructors that layout
 * inflation needs do not exist.
 */
@SuppressLint("ViewConstructor")
public class L1VideoSettingsView extends FrameLayout implements View.OnClickListener {
	private DefaultTrackSelector trackSelector;

	private LinearLayout contentContainer;
	private LinearLayout tracksContainer;
	private L1VideoManager videoManager;

	private int margin;
	private int padding;

	public L1VideoSettingsView(L1VideoManager manager) {
		super(manager.getContext());
		videoManager = manager;
		// Density turns 5 dp and 10 dp into pixels, truncated. At density 2.0, padding is 10 px
		// and margin is 20 px.
		padding = (int) (getResources().getDisplayMetrics().density * 5);
		margin = (int) (getResources().getDisplayMetrics().density * 10);

		setBackgroundResource(R.color.black_transparent);
		setClickable(true);
		setFocusable(true);
		// The overlay itself is clickable with this class as listener, so a tap on the dimmed
		// backdrop hides it.
		setOnClickListener(this);
		setVisibility(GONE);

		// The order matters: the close button and the tracks container are both added into
		// contentContainer, so that box must exist first.
		createContentContainer();
		createCloseButton();
		createTracksContainerContainer();
	}

	private void createContentContainer() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		lp.setMargins(margin, margin, margin, margin);

		contentContainer = new LinearLayout(getContext());
		contentContainer.setLayoutParams(lp);
		// The content box consumes its own taps, so taps inside it never reach the backdrop
		// listener that would close the overlay.
		contentContainer.setClickable(true);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setBackgroundResource(R.color.black_transparent);
		contentContainer.setPadding(padding, padding, padding, padding);

		this.addView(contentContainer);
	}

	private void createCloseButton() {
		float density = getResources().getDisplayMetrics().density;
		// The close button is a 25 dp square, for example 50 px at density 2.0.
		int buttonSize = (int) (25 * density);

		LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		buttonLp.gravity = Gravity.END;

		ImageButton closeButton = new ImageButton(this.getContext());
		closeButton.setBackgroundResource(android.R.color.transparent);
		closeButton.setImageResource(R.drawable.video_close);
		closeButton.setLayoutParams(buttonLp);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
			}
		});
		// Index 0 puts the button at the top of the vertical box, and END gravity aligns it to the
		// trailing edge.
		contentContainer.addView(closeButton, 0);
	}

	private void createTracksContainerContainer() {
		FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER
		);

		tracksContainer = new LinearLayout(getContext());
		tracksContainer.setLayoutParams(containerLp);
		tracksContainer.setOrientation(LinearLayout.VERTICAL);
		tracksContainer.setGravity(Gravity.CENTER);

		contentContainer.addView(tracksContainer);
	}

	public void setTrackSelector(DefaultTrackSelector trackSelector) {
		this.trackSelector = trackSelector;
		// The container is rebuilt right away. If the selector has no mapped track info yet, the
		// container stays empty until this is called again.
		updateTracksSettings();
	}

	public void show () {
		this.setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void onClick(View view) {
		hide();
	}

	// Update track selection views.
	private void updateTracksSettings() {
		tracksContainer.removeAllViews();
		if (trackSelector == null || trackSelector.getCurrentMappedTrackInfo() == null) {
			return;
		}

		MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
		for (int i = 0; i < trackInfo.getRendererCount(); i++) {
			TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
			// Renderers that have no track groups get no section at all.
			if (trackGroups.length == 0) continue;

			int trackType = trackInfo.getRendererType(i);
			// Each flag needs both a matching renderer type and the matching config switch. An
			// audio renderer with audio selection disabled sets all three flags false and is
			// skipped.
			final boolean isAudio = trackType == C.TRACK_TYPE_AUDIO && videoManager.getVideoSettingsConfig().isTrackSelectionAudioEnabled();
			final boolean isVideo = trackType == C.TRACK_TYPE_VIDEO && videoManager.getVideoSettingsConfig().isTrackSelectionVideoEnabled();
			final boolean isText = trackType == C.TRACK_TYPE_TEXT && videoManager.getVideoSettingsConfig().isTrackSelectionTextEnabled();

			if (isAudio) {
				tracksContainer.addView(createTrackSection(R.string.exo_track_selection_title_audio));
			}
			else if (isVideo) {
				tracksContainer.addView(createTrackSection(R.string.exo_track_selection_title_video));
			}
			else if (isText) {
				tracksContainer.addView(createTrackSection(R.string.exo_track_selection_title_text));
			}
			else {
				continue;
			}
			// The scrolling row follows its heading, so the container holds heading-and-row pairs.
			// Index i tells the selection view which renderer it controls.
			tracksContainer.addView(createTrackItems(i));
		}
	}

	@NonNull
	private View createTrackSection(int resId) {
		TextView trackSection = new TextView(getContext());
		trackSection.setPadding(padding, 0, 0, 0);
		trackSection.setText(resId);
		// applyDimension with COMPLEX_UNIT_PX returns 14 unchanged, and setTextSize(float) reads
		// that as sp, so the heading is 14 sp.
		trackSection.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, getResources().getDisplayMetrics()));
		trackSection.setTypeface(trackSection.getTypeface(), Typeface.BOLD);
		trackSection.setTextColor(Color.WHITE);
		return trackSection;
	}

	private View createTrackItems(int rendererIndex) {
		HorizontalScrollView playbackSpeedsScrollView = new HorizontalScrollView(getContext());
		playbackSpeedsScrollView.setHorizontalScrollBarEnabled(false);
		playbackSpeedsScrollView.setClipToPadding(false);
		// With clipToPadding off, the row can scroll into its side margins instead of being cut
		// off at them.
		playbackSpeedsScrollView.setPadding(margin, 0, margin, 0);

		View playbackSpeedsView = new L1VideoTrackSelectionView(getContext(), videoManager.getVideoSettingsConfig(), trackSelector, rendererIndex);
		playbackSpeedsScrollView.addView(playbackSpeedsView);
		return playbackSpeedsScrollView;
	}
}
