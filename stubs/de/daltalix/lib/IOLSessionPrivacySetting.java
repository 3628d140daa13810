/*
 * Stand-in for the INFOnline measurement library (de.daltalix.lib, not served): the privacy
 * setting a session is started with.
 */
package de.daltalix.lib;

public enum IOLSessionPrivacySetting {
    LIN
}
