/* Stand-in for the FreeWheel AdManager SDK (tv.freewheel, not served): only what the project calls, written from its callers. */
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.FrameLayout;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * One ad request: the profile, site section, video asset and temporal slots go to the ad server as query
 * parameters; its XML answer lists the slots that got ads ({@code <temporalAdSlot customId timePositionClass>} with
 * {@code <adReference duration>} children). Events are dispatched on the main thread.
 */
final class AdContext implements IAdContext {
    private final Context appContext;
    private final String serverUrl;
    private final int networkId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final Map<String, String> requestedSlots = new LinkedHashMap<>();
    private final List<Slot> slots = new ArrayList<>();

    private String profile;
    private String siteSectionId;
    private String videoAssetId;
    private double videoDuration;
    private Activity activity;
    private FrameLayout displayBase;
    private IConstants.VideoState videoState;

    AdContext(Context appContext, String serverUrl, int networkId) {
        this.appContext = appContext;
        this.serverUrl = serverUrl;
        this.networkId = networkId;
    }

    Handler handler() {
        return handler;
    }

    @Override
    public IConstants getConstants() {
        return Constants.INSTANCE;
    }

    @Override
    public void setProfile(String networkProfile, String globalProfile, String playerProfile, String fallbackProfile) {
        this.profile = networkProfile;
    }

    @Override
    public void setSiteSection(String customId, int pageViewRandom, int networkId, IConstants.IdType idType, int fallbackId) {
        this.siteSectionId = customId;
    }

    @Override
    public void setVideoAsset(String customId, double duration, String location, IConstants.VideoAssetAutoPlayType autoPlayType,
                              int videoPlayRandom, int networkId, IConstants.IdType idType, int fallbackId,
                              IConstants.VideoAssetDurationType durationType) {
        this.videoAssetId = customId;
        this.videoDuration = duration;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                                double maxDuration, String signatureId, String videoPlayerProfile, double minDuration) {
        if (customId != null) {
            requestedSlots.put(customId, adUnit);
        }
    }

    @Override
    public void registerVideoDisplayBase(FrameLayout displayBase) {
        this.displayBase = displayBase;
    }

    @Override
    public synchronized void addEventListener(String eventType, IEventListener listener) {
        List<IEventListener> list = listeners.get(eventType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(eventType, list);
        }
        list.add(listener);
    }

    @Override
    public synchronized void removeEventListener(String eventType, IEventListener listener) {
        List<IEventListener> list = listeners.get(eventType);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void submitRequest(double timeoutSeconds) {
        final String url = buildRequestUrl();
        final int timeoutMs = (int) Math.max(1000, timeoutSeconds * 1000);
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                List<Slot> parsed = new ArrayList<>();
                try {
                    parsed = parse(fetch(url, timeoutMs));
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
                final boolean ok = success;
                final List<Slot> result = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AdContext.this) {
                            slots.clear();
                            slots.addAll(result);
                        }
                        HashMap<String, Object> data = new HashMap<>();
                        data.put(Constants.INSTANCE.INFO_KEY_SUCCESS(), String.valueOf(ok));
                        dispatch(new Event(Constants.INSTANCE.EVENT_REQUEST_COMPLETE(), data));
                    }
                });
            }
        }, "StandInFreeWheelRequest");
        request.setDaemon(true);
        request.start();
    }

    @Override
    public synchronized ArrayList<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
        ArrayList<ISlot> result = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.getTimePositionClass() == timePositionClass) {
                result.add(slot);
            }
        }
        return result;
    }

    @Override
    public synchronized ISlot getSlotByCustomId(String customId) {
        for (Slot slot : slots) {
            if (slot.getCustomId().equals(customId)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public void setVideoState(IConstants.VideoState videoState) {
        this.videoState = videoState;
    }

    IConstants.VideoState getVideoState() {
        return videoState;
    }

    void dispatchSlotEvent(final String type, final Slot slot) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> data = new HashMap<>();
                data.put(Constants.INSTANCE.INFO_KEY_CUSTOM_ID(), slot.getCustomId());
                dispatch(new Event(type, data));
            }
        });
    }

    private void dispatch(Event event) {
        List<IEventListener> list;
        synchronized (this) {
            list = listeners.get(event.getType());
        }
        if (list != null) {
            for (IEventListener listener : list) {
                listener.run(event);
            }
        }
    }

    private String buildRequestUrl() {
        StringBuilder slotParam = new StringBuilder();
        for (Map.Entry<String, String> slot : requestedSlots.entrySet()) {
            if (slotParam.length() > 0) {
                slotParam.append(',');
            }
            slotParam.append(slot.getKey()).append(':').append(slot.getValue());
        }
        return serverUrl + (serverUrl.contains("?") ? "&" : "?")
                + "nw=" + networkId
                + "&prof=" + encode(profile)
                + "&csid=" + encode(siteSectionId)
                + "&caid=" + encode(videoAssetId)
                + "&vdur=" + videoDuration
                + "&resp=xml"
                + "&slots=" + encode(slotParam.toString());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static String fetch(String url, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private List<Slot> parse(String xml) throws Exception {
        List<Slot> result = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String customId = null;
        IConstants.TimePositionClass positionClass = null;
        double duration = 0;
        int ads = 0;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && "temporalAdSlot".equals(parser.getName())) {
                customId = parser.getAttributeValue(null, "customId");
                String tpc = parser.getAttributeValue(null, "timePositionClass");
                positionClass = tpc == null ? null : IConstants.TimePositionClass.valueOf(tpc.toUpperCase(Locale.ROOT));
                duration = 0;
                ads = 0;
            } else if (event == XmlPullParser.START_TAG && "adReference".equals(parser.getName()) && customId != null) {
                String d = parser.getAttributeValue(null, "duration");
                duration += d == null ? 0 : Double.parseDouble(d);
                ads++;
            } else if (event == XmlPullParser.END_TAG && "temporalAdSlot".equals(parser.getName())) {
                if (customId != null && positionClass != null && ads > 0) {
                    result.add(new Slot(this, customId, positionClass, duration));
                }
                customId = null;
            }
        }
        return result;
    }
}
