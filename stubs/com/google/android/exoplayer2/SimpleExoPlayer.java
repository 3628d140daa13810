/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): only what the project calls, written from its callers. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A player that decodes nothing: it loads each item of the media source (reading HLS playlists, DASH manifests,
 * or the headers of a progressive file for its duration and kind), reports buffering, ready and ended, and
 * advances the play position against the clock while it plays. Events arrive on the thread that created it.
 * Progressive files tell their duration in the "X-Content-Duration" header (seconds); without it a file
 * plays until it is stopped.
 */
public class SimpleExoPlayer implements Player, TrackSelector.InvalidationListener {

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    private static int nextAudioSessionId = 1;

    private final TrackSelector trackSelector;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> textOutputs = new CopyOnWriteArrayList<>();
    private final int audioSessionId;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady = false;
    private int generation = 0;
    private List<LoadedItem> items = Collections.emptyList();
    private Timeline timeline = Timeline.EMPTY;
    private int windowIndex = 0;
    private long positionMs = 0;
    private long clockBaseMs = 0;
    private TrackSelectionArray trackSelections = new TrackSelectionArray();
    private SurfaceView surfaceView;
    private TextureView textureView;
    private boolean released = false;

    private final Runnable windowEnd = new Runnable() {
        @Override
        public void run() {
            onWindowEnded();
        }
    };

    /** What loading one item found. */
    private static final class LoadedItem {
        long durationMs = C.TIME_UNSET;
        boolean dynamic = false;
        TrackGroupArray[] rendererGroups = {TrackGroupArray.EMPTY, TrackGroupArray.EMPTY, TrackGroupArray.EMPTY};
    }

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
        synchronized (SimpleExoPlayer.class) {
            this.audioSessionId = nextAudioSessionId++;
        }
        trackSelector.init(this);
    }

    // ---- listeners ----

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.textureView = null;
    }

    public void setVideoTextureView(TextureView textureView) {
        this.textureView = textureView;
        this.surfaceView = null;
    }

    // ---- playback ----

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        final int loadGeneration = ++generation;
        handler.removeCallbacks(windowEnd);
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        if (resetState) {
            items = Collections.emptyList();
            timeline = Timeline.EMPTY;
        }
        final List<MediaSource.Item> sourceItems = mediaSource.getItems();
        setPlaybackState(STATE_BUFFERING);
        for (Player.EventListener l : listeners) {
            l.onLoadingChanged(true);
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LoadedItem> loaded = new ArrayList<>();
                IOException failure = null;
                try {
                    for (MediaSource.Item item : sourceItems) {
                        loaded.add(load(item));
                    }
                } catch (IOException e) {
                    failure = e;
                }
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadGeneration != generation || released) {
                            return;
                        }
                        if (error != null) {
                            onLoadError(error);
                        } else {
                            onLoaded(loaded);
                        }
                    }
                });
            }
        }, "StandInExoPlayerLoader");
        loader.setDaemon(true);
        loader.start();
    }

    private void onLoaded(List<LoadedItem> loaded) {
        items = loaded;
        List<Long> durationsUs = new ArrayList<>();
        List<Boolean> dynamic = new ArrayList<>();
        for (LoadedItem item : loaded) {
            durationsUs.add(item.durationMs == C.TIME_UNSET ? C.TIME_UNSET : item.durationMs * 1000);
            dynamic.add(item.dynamic);
        }
        timeline = new SinglePeriodTimeline(durationsUs, dynamic);
        if (windowIndex >= loaded.size()) {
            windowIndex = 0;
            positionMs = 0;
        }
        for (Player.EventListener l : listeners) {
            l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
        }
        selectTracks();
        for (Player.EventListener l : listeners) {
            l.onLoadingChanged(false);
        }
        clockBaseMs = SystemClock.elapsedRealtime();
        if (loaded.isEmpty()) {
            setPlaybackState(STATE_ENDED);
            return;
        }
        setPlaybackState(STATE_READY);
        scheduleWindowEnd();
    }

    private void onLoadError(IOException error) {
        ExoPlaybackException e = ExoPlaybackException.createForSource(error);
        AnalyticsListener.EventTime time = eventTime();
        for (Player.EventListener l : listeners) {
            l.onPlayerError(e);
        }
        for (AnalyticsListener l : analyticsListeners) {
            l.onPlayerError(time, e);
        }
        if (!released) {
            setPlaybackState(STATE_IDLE);
        }
    }

    private void selectTracks() {
        TrackGroupArray[] groups = items.isEmpty() || windowIndex >= items.size()
                ? new TrackGroupArray[]{TrackGroupArray.EMPTY, TrackGroupArray.EMPTY, TrackGroupArray.EMPTY}
                : items.get(windowIndex).rendererGroups;
        trackSelections = trackSelector.selectTracks(RENDERER_TYPES, groups);
        TrackGroupArray all = concat(groups);
        for (Player.EventListener l : listeners) {
            l.onTracksChanged(all, trackSelections);
        }
    }

    private static TrackGroupArray concat(TrackGroupArray[] groups) {
        List<TrackGroup> list = new ArrayList<>();
        for (TrackGroupArray array : groups) {
            for (int i = 0; i < array.length; i++) {
                list.add(array.get(i));
            }
        }
        return new TrackGroupArray(list.toArray(new TrackGroup[0]));
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            selectTracks();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        scheduleWindowEnd();
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    public void seekTo(int windowIndex, long positionMs) {
        if (!timeline.isEmpty() && (windowIndex < 0 || windowIndex >= timeline.getWindowCount())) {
            throw new IllegalArgumentException("window " + windowIndex);
        }
        this.windowIndex = windowIndex;
        long duration = currentDurationMs();
        if (positionMs < 0) {
            positionMs = 0;
        }
        if (duration != C.TIME_UNSET && positionMs > duration) {
            positionMs = duration;
        }
        this.positionMs = positionMs;
        this.clockBaseMs = SystemClock.elapsedRealtime();
        clearCues();
        if (playbackState == STATE_ENDED && (duration == C.TIME_UNSET || positionMs < duration)) {
            setPlaybackState(STATE_READY);
        }
        scheduleWindowEnd();
        for (Player.EventListener l : listeners) {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        AnalyticsListener.EventTime time = eventTime();
        for (Player.EventListener l : listeners) {
            l.onSeekProcessed();
        }
        for (AnalyticsListener l : analyticsListeners) {
            l.onSeekProcessed(time);
        }
    }

    public void stop() {
        generation++;
        positionMs = getCurrentPosition();
        handler.removeCallbacks(windowEnd);
        clearCues();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        generation++;
        handler.removeCallbacks(windowEnd);
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
        analyticsListeners.clear();
        textOutputs.clear();
        surfaceView = null;
        textureView = null;
    }

    // ---- state ----

    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockBaseMs;
        }
        long duration = currentDurationMs();
        if (duration != C.TIME_UNSET && !isDynamic() && position > duration) {
            position = duration;
        }
        return position;
    }

    public long getDuration() {
        return currentDurationMs();
    }

    public int getBufferedPercentage() {
        if (playbackState == STATE_IDLE || playbackState == STATE_BUFFERING) {
            return 0;
        }
        return 100;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    private long currentDurationMs() {
        if (items.isEmpty() || windowIndex >= items.size()) {
            return C.TIME_UNSET;
        }
        return items.get(windowIndex).durationMs;
    }

    private boolean isDynamic() {
        return !items.isEmpty() && windowIndex < items.size() && items.get(windowIndex).dynamic;
    }

    private void scheduleWindowEnd() {
        handler.removeCallbacks(windowEnd);
        long duration = currentDurationMs();
        if (playbackState != STATE_READY || !playWhenReady || duration == C.TIME_UNSET || isDynamic()) {
            return;
        }
        handler.postDelayed(windowEnd, Math.max(0, duration - getCurrentPosition()));
    }

    private void onWindowEnded() {
        if (windowIndex + 1 < items.size()) {
            windowIndex++;
            positionMs = 0;
            clockBaseMs = SystemClock.elapsedRealtime();
            for (Player.EventListener l : listeners) {
                l.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
            selectTracks();
            scheduleWindowEnd();
        } else {
            positionMs = currentDurationMs();
            setPlaybackState(STATE_ENDED);
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        AnalyticsListener.EventTime time = eventTime();
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
        }
        for (AnalyticsListener l : analyticsListeners) {
            l.onPlayerStateChanged(time, playWhenReady, playbackState);
        }
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), windowIndex, getCurrentPosition());
    }

    private void clearCues() {
        List<Cue> none = Collections.emptyList();
        for (TextOutput output : textOutputs) {
            output.onCues(none);
        }
    }

    // ---- loading (background thread) ----

    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern TYPE = Pattern.compile("TYPE=([A-Z-]+)");
    private static final Pattern LANGUAGE = Pattern.compile("LANGUAGE=\"([^\"]*)\"");
    private static final Pattern NAME = Pattern.compile("NAME=\"([^\"]*)\"");
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([0-9.]+)");
    private static final Pattern MPD_DURATION = Pattern.compile("mediaPresentationDuration=\"PT(?:(\\d+)H)?(?:(\\d+)M)?(?:([0-9.]+)S)?\"");
    private static final Pattern MPD_REPRESENTATION = Pattern.compile("<Representation([^>]*)>");
    private static final Pattern ATTR_MIME = Pattern.compile("mimeType=\"([^\"]*)\"");
    private static final Pattern ATTR_BANDWIDTH = Pattern.compile("bandwidth=\"(\\d+)\"");
    private static final Pattern ATTR_WIDTH = Pattern.compile("width=\"(\\d+)\"");
    private static final Pattern ATTR_HEIGHT = Pattern.compile("height=\"(\\d+)\"");
    private static final Pattern ATTR_LANG = Pattern.compile("lang=\"([^\"]*)\"");

    private static LoadedItem load(MediaSource.Item item) throws IOException {
        switch (item.contentType) {
            case C.TYPE_HLS:
                return loadHls(item);
            case C.TYPE_DASH:
                return loadDash(item);
            default:
                return loadProgressive(item);
        }
    }

    private static String readText(DataSource.Factory factory, Uri uri) throws IOException {
        DataSource source = factory.createDataSource();
        try (InputStream in = source.open(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            source.close();
        }
    }

    private static LoadedItem loadHls(MediaSource.Item item) throws IOException {
        String playlist = readText(item.dataSourceFactory, item.uri);
        if (!playlist.startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + item.uri);
        }
        LoadedItem loaded = new LoadedItem();
        if (playlist.contains("#EXT-X-STREAM-INF")) {
            List<Format> video = new ArrayList<>();
            List<Format> audio = new ArrayList<>();
            List<Format> text = new ArrayList<>();
            String firstVariant = null;
            String[] lines = playlist.split("\\r?\\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    int bitrate = intOf(BANDWIDTH, line, 1, Format.NO_VALUE);
                    int width = intOf(RESOLUTION, line, 1, Format.NO_VALUE);
                    int height = intOf(RESOLUTION, line, 2, Format.NO_VALUE);
                    video.add(new Format(String.valueOf(video.size()), "video/avc", bitrate, width, height, null, null));
                    if (firstVariant == null && i + 1 < lines.length) {
                        firstVariant = lines[i + 1].trim();
                    }
                } else if (line.startsWith("#EXT-X-MEDIA:")) {
                    String type = strOf(TYPE, line);
                    Format format = new Format(strOf(NAME, line), "AUDIO".equals(type) ? "audio/mp4a-latm" : "text/vtt",
                            Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, strOf(LANGUAGE, line), strOf(NAME, line));
                    if ("AUDIO".equals(type)) {
                        audio.add(format);
                    } else if ("SUBTITLES".equals(type)) {
                        text.add(format);
                    }
                }
            }
            if (audio.isEmpty()) {
                audio.add(new Format("audio", "audio/mp4a-latm", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null));
            }
            loaded.rendererGroups = new TrackGroupArray[]{groups(video), groups(audio), groups(text)};
            if (firstVariant != null) {
                readMediaPlaylist(readText(item.dataSourceFactory, Uri.parse(resolve(item.uri.toString(), firstVariant))), loaded);
            }
        } else {
            loaded.rendererGroups = new TrackGroupArray[]{
                    groups(Collections.singletonList(new Format("0", "video/avc", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null))),
                    groups(Collections.singletonList(new Format("audio", "audio/mp4a-latm", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null))),
                    TrackGroupArray.EMPTY};
            readMediaPlaylist(playlist, loaded);
        }
        return loaded;
    }

    private static void readMediaPlaylist(String playlist, LoadedItem loaded) {
        double seconds = 0;
        Matcher m = EXTINF.matcher(playlist);
        while (m.find()) {
            seconds += Double.parseDouble(m.group(1));
        }
        loaded.durationMs = (long) (seconds * 1000);
        loaded.dynamic = !playlist.contains("#EXT-X-ENDLIST") && !playlist.contains("#EXT-X-PLAYLIST-TYPE:VOD");
    }

    private static LoadedItem loadDash(MediaSource.Item item) throws IOException {
        String manifest = readText(item.dataSourceFactory, item.uri);
        if (!manifest.contains("<MPD")) {
            throw new IOException("Not a DASH manifest: " + item.uri);
        }
        LoadedItem loaded = new LoadedItem();
        loaded.dynamic = manifest.contains("type=\"dynamic\"");
        Matcher d = MPD_DURATION.matcher(manifest);
        if (d.find()) {
            double seconds = (d.group(1) == null ? 0 : Integer.parseInt(d.group(1)) * 3600)
                    + (d.group(2) == null ? 0 : Integer.parseInt(d.group(2)) * 60)
                    + (d.group(3) == null ? 0 : Double.parseDouble(d.group(3)));
            loaded.durationMs = (long) (seconds * 1000);
        }
        List<Format> video = new ArrayList<>();
        List<Format> audio = new ArrayList<>();
        List<Format> text = new ArrayList<>();
        Matcher r = MPD_REPRESENTATION.matcher(manifest);
        while (r.find()) {
            String attrs = r.group(1);
            String mime = strOf(ATTR_MIME, attrs);
            Format format = new Format(String.valueOf(video.size() + audio.size() + text.size()), mime,
                    intOf(ATTR_BANDWIDTH, attrs, 1, Format.NO_VALUE), intOf(ATTR_WIDTH, attrs, 1, Format.NO_VALUE),
                    intOf(ATTR_HEIGHT, attrs, 1, Format.NO_VALUE), strOf(ATTR_LANG, attrs), null);
            if (mime == null || mime.startsWith("video")) {
                video.add(format);
            } else if (mime.startsWith("audio")) {
                audio.add(format);
            } else {
                text.add(format);
            }
        }
        loaded.rendererGroups = new TrackGroupArray[]{groups(video), groups(audio), groups(text)};
        return loaded;
    }

    private static LoadedItem loadProgressive(MediaSource.Item item) throws IOException {
        DataSource source = item.dataSourceFactory.createDataSource();
        LoadedItem loaded = new LoadedItem();
        try (InputStream in = source.open(item.uri)) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) > 0) {
                // the stand-in decodes nothing; the data is only read through
            }
            String duration = source.getResponseHeader("X-Content-Duration");
            if (duration != null) {
                try {
                    loaded.durationMs = (long) (Double.parseDouble(duration.trim()) * 1000);
                } catch (NumberFormatException e) {
                    loaded.durationMs = C.TIME_UNSET;
                }
            }
            String contentType = source.getResponseHeader("Content-Type");
            Format audio = new Format("audio", contentType != null && contentType.startsWith("audio") ? contentType : "audio/mp4a-latm",
                    Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null);
            if (contentType != null && contentType.startsWith("audio")) {
                loaded.rendererGroups = new TrackGroupArray[]{TrackGroupArray.EMPTY, groups(Collections.singletonList(audio)), TrackGroupArray.EMPTY};
            } else {
                Format video = new Format("0", contentType != null ? contentType : "video/mp4",
                        Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null);
                loaded.rendererGroups = new TrackGroupArray[]{groups(Collections.singletonList(video)),
                        groups(Collections.singletonList(audio)), TrackGroupArray.EMPTY};
            }
        } finally {
            source.close();
        }
        return loaded;
    }

    /** One group of all formats (the variants of one content), or no group. */
    private static TrackGroupArray groups(List<Format> formats) {
        if (formats.isEmpty()) {
            return TrackGroupArray.EMPTY;
        }
        return new TrackGroupArray(new TrackGroup(formats.toArray(new Format[0])));
    }

    private static String resolve(String base, String reference) {
        if (reference.contains("://")) {
            return reference;
        }
        if (reference.startsWith("/")) {
            int hostEnd = base.indexOf('/', base.indexOf("://") + 3);
            return (hostEnd < 0 ? base : base.substring(0, hostEnd)) + reference;
        }
        int query = base.indexOf('?');
        String path = query < 0 ? base : base.substring(0, query);
        return path.substring(0, path.lastIndexOf('/') + 1) + reference;
    }

    private static int intOf(Pattern pattern, String text, int group, int fallback) {
        Matcher m = pattern.matcher(text);
        return m.find() ? Integer.parseInt(m.group(group)) : fallback;
    }

    private static String strOf(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
