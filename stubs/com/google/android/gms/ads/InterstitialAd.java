/*
 * setAdUnitId and setAdListener drop their arguments, so no listener is ever called back. show()
 * does nothing, whereas the SDK's show() displays a loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial. There is no ad server here, so no ad ever loads:
 * isLoaded() answers false and the app runs each action at once.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
