/* Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3, not served): only what the project calls, written from its callers. */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public enum AdErrorType {
        LOAD, PLAY
    }

    public enum AdErrorCode {
        VAST_LOAD_TIMEOUT, VAST_MALFORMED_RESPONSE, VAST_EMPTY_RESPONSE, VAST_TOO_MANY_REDIRECTS,
        VAST_LINEAR_ASSET_MISMATCH, VIDEO_PLAY_ERROR, INVALID_ARGUMENTS
    }

    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }
}
