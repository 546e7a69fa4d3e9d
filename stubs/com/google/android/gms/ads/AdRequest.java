package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, part of the plain ad stand-in (see AdLoader).
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
