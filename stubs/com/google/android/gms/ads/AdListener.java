/*
 * Stand-in for Google Mobile Ads' listener: the callbacks that the app overrides, doing nothing.
 */
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here; Google Mobile Ads' AdListener also has onAdLoaded,
 * onAdFailedToLoad and onAdOpened.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
