/*
 * This stub never calls onAdClosed; in the SDK, ads call it when they close.
 */
package com.google.android.gms.ads;

/** Stand-in for the ad service's listener: the app overrides what it hears of. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
