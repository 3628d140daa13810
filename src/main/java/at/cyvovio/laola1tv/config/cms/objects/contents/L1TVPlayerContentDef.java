/*
 * Player content read from CMS JSON: a stream flag, stream id, live flag, scheduled time,
 * duration, advertisement and prirono strings, and the list of required abos. Everything is parsed
 * once in the constructor; only prirono can be changed later, through its setter.
 */
package at.cyvovio.laola1tv.config.cms.objects.contents;

import at.cyvovio.laola1tv.utils.L1TVDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation represents a player content in the L1TV CMS config
 * (stream id, required abos, prirono-address and so on)
 */
public class L1TVPlayerContentDef extends L1TVAbsContentDef
{
    private static final String STREAM = "stream";
    private static final String STREAM_ID = "id";
    private static final String REQUIRED_ABOS = "required-abos";
    private static final String LIVE = "live";
    private static final String SCHEDULED = "scheduled";
    private static final String DURATION = "duration";
    private static final String ADVERTISEMENT = "advertisement";
    private static final String PRIRONO = "prirono";

    private boolean isLiveStream;
    private String streamId;
    /**
     * Initialised empty so a missing array or null JSON yields an empty list, never null.
     */
    private List<String> requiredAbos = new ArrayList<>();
    private boolean isLive;
    private Date scheduledFor;
    private String duration;
    private String advertisment;
    private String prirono;

    public L1TVPlayerContentDef(JSONObject jsonObject) {
        super(jsonObject);

        if(jsonObject != null)
        {
            // The boolean stream key drives isLiveStream, separately from the live key read below;
            // the id key holds the stream id.
            this.isLiveStream = jsonObject.optBoolean(STREAM);
            this.streamId = jsonObject.optString(STREAM_ID);
            this.isLive = jsonObject.optBoolean(LIVE);
            // Converting the scheduled string, which is empty when absent, is left to
            // L1TVDateUtils.
            this.scheduledFor = L1TVDateUtils.convertDateStringToDate(jsonObject.optString(SCHEDULED));
            this.duration = jsonObject.optString(DURATION);

            this.advertisment = jsonObject.optString(ADVERTISEMENT);
            this.prirono = jsonObject.optString(PRIRONO);

            JSONArray abosArray = jsonObject.optJSONArray(REQUIRED_ABOS);
            if(abosArray != null)
            {
                this.requiredAbos = new ArrayList<>();
                // Elements that getString rejects are printed and skipped, so the list can be
                // shorter than the array. With three entries where the second fails, two remain,
                // in their original order.
                for (int i=0; i < abosArray.length(); ++i)
                {
                    try {
                        this.requiredAbos.add(abosArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true if this content represents a livecontent.
     * @return true if this content represents a livecontent.
     */
    public boolean isLiveStream() {
        return isLiveStream;
    }

    public String getStreamId() {
        return streamId;
    }

    public List<String> getRequiredAbos() {
        return requiredAbos;
    }

    public boolean isLive() {
        return isLive;
    }

    public Date getScheduledFor() {
        return scheduledFor;
    }

    public String getAdvertisment() {
        return advertisment;
    }

    public String getDuration() {
        return duration;
    }

    public String getPrirono() {
        return prirono;
    }

    /**
     * Replaces the value parsed from the prirono key.
     */
    public void setPrirono(String prirono)
    {
        this.prirono=prirono;
    }
}
