package com.galvovik.advantage.util;

/**
 * Constant enumeration values across class of this library.
 * In this page there are these ENUM areas:<br>
 * * The view views and markup staff {@link #SIZE_MEASURES} and {@link #STATES}.<br>
 * * The different description type of Ads, {@link #PLACEMENT_TYPES} and {@link #AD_TYPES}.<br>
 * * The loading status from the client, {@link #LoadingStatus} for information.<br>
 */
public final class ENUM {
    /**
     * This enum is used as the option can be use in the Dialog to set the various
     * behaviors of the window on the screen.<br>
     * This {@code enum} helps to guide or force the orientation of the Activity by the
     * settings provided by the service program or creative.
     */
    public enum FORCE_ORIENTATION_PROPERTIES {
        /**
         * This indicates to make the orientation of the dialog to {@code Portrait},
         * {@link Configuration#ORIENTATION_PORTRAIT}.
         * Uses {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} constant to make the
         * orientation of the Dialog to the {@code Portrait}.
         * {@see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}.
         */
        PORTRAIT,
        /**
         * This indicates to make the orientation of the dialog to {@code Landscape},
         * {@link Configuration#ORIENTATION_LANDSCAPE}.
         * Uses {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} constant to make the
         * orientation of the Dialog to the {@code Landscape}.
         * {@see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}.
         */
        LANDSCAPE,
        /**
         * This indicates to make the orientation of the dialog not to any and uses
         * {@link ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED} orientation value.
         * {@see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED}.
         */
        NONE
    }

    /**
     * This is used as the resize custom close-button position value in some functions,
     * and following are the values can be use.
     */
    public enum RESIZE_CUSTOM_CLOSE_POSITION {
        /** Used as top left corner value of the watched ad view */
        TOP_LEFT,
        /** Used as top right corner value of the watched ad view */
        TOP_RIGHT,
        /** Used as top center point of the watched ad view */
        TOP_CENTER,
        /** Used as center position of the watched ad view */
        CENTER,
        /** Used as Bottom left corner position of the watched ad view */
        BOTTOM_LEFT,
        /** Used as the Bottom right corner position of the watched ad view */
        BOTTOM_RIGHT,
        /** Used as Bottom center point of the watched ad view */
        BOTTOM_CENTER
    }

    /**
     * This {@code enum} represents measurement's unit.<br>
     * In advantage there are 2 type of measurement which can be use.
     * Const enum suppose there are two unit of measures:
     * {@link SIZE_MEASURES#DIP}, {@link SIZE_MEASURES#PX}.<br>
     * * {@link SIZE_MEASURES#PX} marks that measured unit is {@code Pixels}.<br>
     * * {@link SIZE_MEASURES#DIP} marks that measured unit is {@code Density Pixels}
     * (dip or dp refers to the same unit
     * definition described in the Android reference).<br>
     * This {@code enum} should use anywhere where measurement is needed.<br>
     */
    public enum SIZE_MEASURES {
        /**
         * This used as measurement unit marks that measured unit is {@code Pixels}
         */
        PX,
        /**
         * This used as measurement unit marks that measured unit is
         * {@code Density independent Pixels}. It is also know as {@code DIP} or {@code DP}
         * in android {@code SDK} documentation and they are same.
         * {@see android.util.DisplayMetrics} for more details.
         */
        DIP
    }

    /**
     * This {@code enum} lists the ad placement types.
     * The AdView can be <i>Inline</i>, because it appears as the content of the page
     * or it can be <i>Interstitial</i>, when it appears as a layer
     * over the landing page.<br>
     * Following {@code enum} specifies the various placement types of ads.
     */
    public enum PLACEMENT_TYPES {
        /** Value for marking ad as <i>Inline</i> */
        INLINE,
        /** Value for marking ad as <i>Interstitial</i> */
        INTERSTITIAL
    }

    /**
     * This {@code enum} describes the ad type metadata,
     * indicates that how many part contains the ad. Or if no ads for that.
     * {@link AD_TYPES#NONE} used when there is no ad message for
     * which it describe only <i>No Ads for you</i> type.
     * {@link AD_TYPES#ONE_PART} marks that ad message contains one part.
     * {@link AD_TYPES#TWO_PART} marks that ad message contain two parts which means,
     * that contain both HTML side and JS too.
     */
    public enum AD_TYPES {
        /** No ad message */
        NONE,
        /** The ad message has one part */
        ONE_PART,
        /** The ad message has two parts */
        TWO_PART
    }

    /**
     * Enumeration containing all the various
     * Ads status list used by the client. They can let
     * the Ads load with or without any error.
     * There can be also the situation when no campaign
     * is available to show. Thus we handle all of them here.
     * Each of them contains different meanings to represent
     * loading message, the usage of mentioning.
     */
    public enum LoadingStatus {
        /**
         * This {@code enum} Value is used/given when the
         * Loading does not having any error, campaign and all thing
         * is correct and legal.
         *
         */
        LOAD_WITHOUT_ERROR,
        /**
         * This value is used when some error occurred during the loading
         * of the Ads.
         */
        LOAD_WITH_ERROR,
        /**
         * This {@code enum} is able to hold values, which can be use when
         * no campaign is received and presented by the campaign server.
         */
        LOAD_WITHOUT_CAMPAIGN
    }

    /**
     * This is {@code enum} which encapsulates the possible network connection type.
     */
    public enum ConnectionType {
        UNKNOWN, ETHERNET, CELL, CELL_2G, CELL_3G, CELL_4G
    }

    /**
     * This {@code enum} contains all the possible states which can be occurred(used) in advantage.
     */
    public enum STATES {
        /** Loading state is set before the visualization of the ad holder */
        LOADING,
        /** The view state which shows the normal size of the ad holder view */
        DEFAULT,
        /** The view state which shows the full landscape screen size of the ad holder view */
        EXPANDED,
        /** The view state which shows the script forced resizable size of the ad holder view */
        RESIZED,
        /** The view state which shows that advantage is not visible by the user to see */
        HIDDEN,
        /** The view state which shows when some severe error occurs */
        ERROR,
        /** When network is not reachable. */
        OFFLINE
    }
}
