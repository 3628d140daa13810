/*
 * A lazily created singleton that holds the current Activity, reads the "PUSH_RECEIVE_EVENT"
 * string from a push intent, then removes that extra from the held Activity's intent so a later
 * check no longer finds it. setActivity must be called first, or the removal is skipped. It also
 * sends tag lists to Pushwoosh.
 */
package at.cyvovio.laola1tv.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.tags.TagsBundle;

import java.util.List;

public class L1TVPushHelper {

    // region members
    private static final int VIDEO_PUSH = 0;
    private Activity mActivity;
    private static L1TVPushHelper mPushHelper;
    // endregion

    // region getters & setters
    public static L1TVPushHelper getInstance(){
        if(mPushHelper == null) {
            mPushHelper = new L1TVPushHelper();
        }
        return mPushHelper;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
    // endregion

    // region private methods
    private void resetIntentValues(){
        if(mActivity != null){
            Intent i1 = mActivity.getIntent();
            if(i1.hasExtra("PUSH_RECEIVE_EVENT")){
                i1.removeExtra("PUSH_RECEIVE_EVENT");
            }
            mActivity.setIntent(i1);
        }
    }
    // endregion

    // region public methods
    public String getExtraDataFromPushIntent(Intent intent){
        // Returns null when there are no extras, the key is absent or its value is not a String;
        // the reset targets the held Activity's intent, not necessarily the one passed in.
        if(intent != null && intent.getExtras() != null){
            Bundle extras = intent.getExtras();
            String extraValue = extras.getString("PUSH_RECEIVE_EVENT");
            resetIntentValues();
            return extraValue;
        }else{
            return null;
        }
    }

    public boolean pushContainsData(Intent intent){
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey("PUSH_RECEIVE_EVENT");
    }

    /**
     * Drops the instance and with it the Activity reference; the next getInstance creates a fresh
     * helper.
     */
    public static void clearInstance(){
        mPushHelper = null;
    }

    public void registerToPushTagValues(String tagName, List<String> values){
        TagsBundle.Builder tagBuilder = new TagsBundle.Builder();
        tagBuilder.putList(tagName, values);
        Pushwoosh.getInstance().sendTags(tagBuilder.build());
    }
    // endregion


}
