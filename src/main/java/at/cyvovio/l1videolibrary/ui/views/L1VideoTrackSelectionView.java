package at.cyvovio.l1videolibrary.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import at.cyvovio.l1videolibrary.config.L1VideoSettingsConfig;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A row of buttons for the tracks of one renderer: "Auto" (the track selector decides) and one button for each
 * track; the pressed button overrides the selection of that renderer.
 */
@SuppressLint("ViewConstructor")
public class L1VideoTrackSelectionView extends LinearLayout implements View.OnClickListener {
    private final L1VideoSettingsConfig settingsConfig;
    private final DefaultTrackSelector trackSelector;
    private final int rendererIndex;

    private TrackGroupArray trackGroups;
    private int rendererType = C.TRACK_TYPE_UNKNOWN;
    private L1VideoTrackSelectionButton autoButton;
    private final List<L1VideoTrackSelectionButton> trackButtons = new ArrayList<>();

    public L1VideoTrackSelectionView(Context context, L1VideoSettingsConfig settingsConfig,
                                     DefaultTrackSelector trackSelector, int rendererIndex) {
        super(context);
        this.settingsConfig = settingsConfig;
        this.trackSelector = trackSelector;
        this.rendererIndex = rendererIndex;
        setOrientation(HORIZONTAL);
        buildButtons();
    }

    private void buildButtons() {
        removeAllViews();
        trackButtons.clear();
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null || rendererIndex >= trackInfo.getRendererCount()) {
            return;
        }
        trackGroups = trackInfo.getTrackGroups(rendererIndex);
        rendererType = trackInfo.getRendererType(rendererIndex);

        int count = 0;
        for (int g = 0; g < trackGroups.length; g++) {
            count += trackGroups.get(g).length;
        }

        autoButton = new L1VideoTrackSelectionButton(getContext(), settingsConfig, "Auto",
                count == 0 ? L1VideoTrackSelectionButton.Position.BETWEEN : L1VideoTrackSelectionButton.Position.FIRST);
        autoButton.setOnClickListener(this);
        addView(autoButton);

        int index = 0;
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            for (int t = 0; t < group.length; t++) {
                index++;
                L1VideoTrackSelectionButton button = new L1VideoTrackSelectionButton(getContext(), settingsConfig,
                        buildTrackName(group.getFormat(t)),
                        index == count ? L1VideoTrackSelectionButton.Position.LAST : L1VideoTrackSelectionButton.Position.BETWEEN);
                button.setTag(new int[]{g, t});
                button.setOnClickListener(this);
                trackButtons.add(button);
                addView(button);
            }
        }
        updateSelection();
    }

    private String buildTrackName(Format format) {
        if (rendererType == C.TRACK_TYPE_VIDEO) {
            if (format.height != Format.NO_VALUE) {
                return format.height + "p";
            }
            if (format.bitrate != Format.NO_VALUE) {
                return String.format(Locale.US, "%.0f kbit/s", format.bitrate / 1000f);
            }
        } else {
            if (format.label != null && !format.label.isEmpty()) {
                return format.label;
            }
            if (format.language != null && !format.language.isEmpty()) {
                return new Locale(format.language).getDisplayLanguage();
            }
            if (format.bitrate != Format.NO_VALUE) {
                return String.format(Locale.US, "%.0f kbit/s", format.bitrate / 1000f);
            }
        }
        return format.id == null ? "?" : format.id;
    }

    private void updateSelection() {
        DefaultTrackSelector.SelectionOverride override = trackSelector.getSelectionOverride(rendererIndex, trackGroups);
        autoButton.setSelected(override == null);
        for (L1VideoTrackSelectionButton button : trackButtons) {
            int[] tag = (int[]) button.getTag();
            button.setSelected(override != null && override.groupIndex == tag[0] && override.containsTrack(tag[1]));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == autoButton) {
            trackSelector.clearSelectionOverrides(rendererIndex);
        } else {
            int[] tag = (int[]) view.getTag();
            trackSelector.setSelectionOverride(rendererIndex, trackGroups,
                    new DefaultTrackSelector.SelectionOverride(tag[0], tag[1]));
        }
        updateSelection();
    }
}
