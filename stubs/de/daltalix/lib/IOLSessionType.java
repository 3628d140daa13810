/*
 * Stand-in for the INFOnline measurement library (de.daltalix.lib, not served): the kinds of
 * measurement session the app uses.
 */
package de.daltalix.lib;

public enum IOLSessionType {
    SZM, OEWA
}
