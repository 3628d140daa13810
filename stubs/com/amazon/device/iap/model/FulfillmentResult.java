/*
 * Stand-in for the Amazon In-App Purchasing API (not served; not the real SDK): only what the billing
 * code calls. Its store takes no payment: purchases fail, and the user owns nothing.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
