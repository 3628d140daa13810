package de.peltezo.lib;

/**
 * The kinds of measure points sent to the sampling service: the invitation was shown, and the
 * three answers of the invitation dialog.
 */
public enum MeasurePointType {
    /** the invitation dialog was shown */
    SHOW,
    /** the user accepted the invitation */
    PARTICIPATE,
    /** the user declined this time */
    DOES_NOT_PARTICIPATE,
    /** the user never wants to take part */
    OPT_OUT
}
