/*
 * Holds player settings for the track-selection controls: which kinds of track (video, audio,
 * text) can be chosen, and the colors of selected and unselected selection buttons. Unlike the
 * builder-based configurations, it is a plain mutable object. Its setters return this for chaining
 * and can be called at any time.
 */
package at.cyvovio.l1videolibrary.config;

import android.support.annotation.ColorInt;

public class L1VideoSettingsConfig {
    /**
     * All three kinds of track start disabled, so the selection controls stay off until one is
     * enabled explicitly.
     */
    private boolean trackSelectionVideoEnabled = false;
    private boolean trackSelectionAudioEnabled = false;
    private boolean trackSelectionTextEnabled = false;

    /**
     * Colors are ARGB ints, and each default is fully opaque: a selected button has a red
     * background with white text, an unselected one a white background with black text.
     */
    @ColorInt
    private int trackSelectionButtonSelectedBackgroundColor = 0xffff0000;

    @ColorInt
    private int trackSelectionButtonSelectedTextColor = 0xffffffff;

    @ColorInt
    private int trackSelectionButtonUnselectedBackgroundColor = 0xffffffff;

    @ColorInt
    private int trackSelectionButtonUnselectedTextColor = 0xff000000;

    public boolean isTrackSelectionVideoEnabled() {
        return trackSelectionVideoEnabled;
    }

    public L1VideoSettingsConfig setTrackSelectionVideoEnabled(boolean trackSelectionVideoEnabled) {
        this.trackSelectionVideoEnabled = trackSelectionVideoEnabled;

        return this;
    }

    public boolean isTrackSelectionAudioEnabled() {
        return trackSelectionAudioEnabled;
    }

    public L1VideoSettingsConfig setTrackSelectionAudioEnabled(boolean trackSelectionAudioEnabled) {
        this.trackSelectionAudioEnabled = trackSelectionAudioEnabled;

        return this;
    }

    public boolean isTrackSelectionTextEnabled() {
        return trackSelectionTextEnabled;
    }

    public L1VideoSettingsConfig setTrackSelectionTextEnabled(boolean trackSelectionTextEnabled) {
        this.trackSelectionTextEnabled = trackSelectionTextEnabled;

        return this;
    }

    @ColorInt
    public int getTrackSelectionButtonSelectedBackgroundColor() {
        return trackSelectionButtonSelectedBackgroundColor;
    }

    public L1VideoSettingsConfig setTrackSelectionButtonSelectedBackgroundColor(@ColorInt int trackSelectionButtonSelectedBackgroundColor) {
        this.trackSelectionButtonSelectedBackgroundColor = trackSelectionButtonSelectedBackgroundColor;

        return this;
    }

    @ColorInt
    public int getTrackSelectionButtonSelectedTextColor() {
        return trackSelectionButtonSelectedTextColor;
    }

    public L1VideoSettingsConfig setTrackSelectionButtonSelectedTextColor(@ColorInt int trackSelectionButtonSelectedTextColor) {
        this.trackSelectionButtonSelectedTextColor = trackSelectionButtonSelectedTextColor;

        return this;
    }

    @ColorInt
    public int getTrackSelectionButtonUnselectedBackgroundColor() {
        return trackSelectionButtonUnselectedBackgroundColor;
    }

    public L1VideoSettingsConfig setTrackSelectionButtonUnselectedBackgroundColor(@ColorInt int trackSelectionButtonUnselectedBackgroundColor) {
        this.trackSelectionButtonUnselectedBackgroundColor = trackSelectionButtonUnselectedBackgroundColor;

        return this;
    }

    @ColorInt
    public int getTrackSelectionButtonUnselectedTextColor() {
        return trackSelectionButtonUnselectedTextColor;
    }

    public L1VideoSettingsConfig setTrackSelectionButtonUnselectedTextColor(@ColorInt int trackSelectionButtonUnselectedTextColor) {
        this.trackSelectionButtonUnselectedTextColor = trackSelectionButtonUnselectedTextColor;

        return this;
    }
}
