/*
 * Process-wide registry of privacy-consent listeners, reached through a lazily created single
 * instance. Listeners are kept in a list without duplicates, and notifyListener calls each one in
 * the order it was added. Adding, removing and notifying all lock the same instance, so they do
 * not run at the same time.
 */
package at.cyvovio.laola1tv.privacy;

import java.util.ArrayList;
import java.util.List;

public class L1TVPrivacyConsentChangedHelper
{
    public interface OnPrivacyConsentChangedListener
    {
        void onPrivacyConsentChanged();
    }

    private static L1TVPrivacyConsentChangedHelper mInstance = null;

    private List<OnPrivacyConsentChangedListener> mListeners;

    private L1TVPrivacyConsentChangedHelper()
    {
        mListeners = new ArrayList<>();
    }

    public static L1TVPrivacyConsentChangedHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new L1TVPrivacyConsentChangedHelper();
        }
        return mInstance;
    }

    public synchronized void addListener(OnPrivacyConsentChangedListener pListener)
    {
        // contains relies on equals, so registering the same listener twice leaves a single entry.
        if (!mListeners.contains(pListener))
        {
            mListeners.add(pListener);
        }
    }

    public synchronized void removeListener(OnPrivacyConsentChangedListener pListener)
    {
        mListeners.remove(pListener);
    }

    public void notifyListener()
    {
        // The list is iterated directly under the lock, so a callback must not add or remove
        // listeners while it runs.
        synchronized (this)
        {
            for (OnPrivacyConsentChangedListener myListener : mListeners)
            {
                myListener.onPrivacyConsentChanged();
            }
        }
    }
}
