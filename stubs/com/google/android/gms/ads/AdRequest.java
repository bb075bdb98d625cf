/*
 * Unlike the SDK's builder, this one offers only build(), with nothing to set.
 */
package com.google.android.gms.ads;

/** Stand-in for the ad service's request: it carries nothing, since there is no ad server here. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
