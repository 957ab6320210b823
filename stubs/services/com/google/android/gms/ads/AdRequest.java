package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad request (the ad service cannot be had here): it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
