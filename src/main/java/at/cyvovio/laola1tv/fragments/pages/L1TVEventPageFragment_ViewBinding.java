/*
 * Binds the event page fragment's view fields to views found by id under a given root view and
 * loads one string resource into it, then clears those view fields again on unbind. The
 * constructor looks up each view with a required, typed lookup, so a missing id or a view of the
 * wrong class fails at bind time rather than later. Unbind works only once: it forgets the target
 * first, so a second call throws instead of clearing the fields twice.
 */
package at.cyvovio.laola1tv.fragments.pages;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.laola1tv.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class L1TVEventPageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. The constructor sets it and unbind nulls it, and unbind
   * uses it to tell whether the bindings are still live.
   */
  private L1TVEventPageFragment target;

  @UiThread
  public L1TVEventPageFragment_ViewBinding(L1TVEventPageFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description for the failure message and the class to cast the
    // found view to. All lookups read from the same root view, so every id must exist under it.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.pageProgressView = Utils.findRequiredViewAsType(source, R.id.pageProgress, "field 'pageProgressView'", ContentLoadingProgressBar.class);
    target.mHeaderContent = Utils.findRequiredViewAsType(source, R.id.headerContainer, "field 'mHeaderContent'", ViewGroup.class);
    target.mVideoManager = Utils.findRequiredViewAsType(source, R.id.playerContentVideoManager, "field 'mVideoManager'", L1VideoManager.class);
    target.mEventPreviewImageView = Utils.findRequiredViewAsType(source, R.id.playerContentEventPreview, "field 'mEventPreviewImageView'", ImageView.class);
    target.mEventPreviewPlayButton = Utils.findRequiredViewAsType(source, R.id.playerContentPlayButton, "field 'mEventPreviewPlayButton'", RelativeLayout.class);
    target.mEventPreviewCountdownPlate = Utils.findRequiredViewAsType(source, R.id.playerContentCountdownPlate, "field 'mEventPreviewCountdownPlate'", ViewGroup.class);
    target.mEventPreviewCountdown = Utils.findRequiredViewAsType(source, R.id.playerContentCountdown, "field 'mEventPreviewCountdown'", TextView.class);
    target.mEventPreviewCountdownPreText = Utils.findRequiredViewAsType(source, R.id.playerContentCountdownPreText, "field 'mEventPreviewCountdownPreText'", TextView.class);
    target.mEventPreviewVideoOverlay = Utils.findRequiredViewAsType(source, R.id.playerContentVideoOverlay, "field 'mEventPreviewVideoOverlay'", ViewGroup.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.titleContainer, "field 'mTitleContainer'", ViewGroup.class);
    target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.playerContentTitle, "field 'mVideoTitle'", TextView.class);
    target.mRelatedContainerReyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRelatedContainerReyclerView'", RecyclerView.class);
    target.mPrironoButton = Utils.findRequiredViewAsType(source, R.id.prironoBtn, "field 'mPrironoButton'", ImageButton.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mAdContainer'", ViewGroup.class);

    // The string is read through the root view's context, so it is resolved against that context's
    // resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mImageSizeReplacement = res.getString(R.string.image_size_replacement_player_image);
  }

  @Override
  @CallSuper
  public void unbind() {
    L1TVEventPageFragment target = this.target;
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared here; the string field loaded in the constructor keeps its
    // value after unbind.
    target.mScrollView = null;
    target.pageProgressView = null;
    target.mHeaderContent = null;
    target.mVideoManager = null;
    target.mEventPreviewImageView = null;
    target.mEventPreviewPlayButton = null;
    target.mEventPreviewCountdownPlate = null;
    target.mEventPreviewCountdown = null;
    target.mEventPreviewCountdownPreText = null;
    target.mEventPreviewVideoOverlay = null;
    target.mTitleContainer = null;
    target.mVideoTitle = null;
    target.mRelatedContainerReyclerView = null;
    target.mPrironoButton = null;
    target.mAdContainer = null;
  }
}
