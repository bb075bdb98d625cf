/*
 * Only the inflation constructor exists, and loadAd accepts a request with no ad size or unit id
 * set, which the SDK's view rejects.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner view, so that layouts can hold it. There is no ad server
 * here, so it loads nothing and stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
