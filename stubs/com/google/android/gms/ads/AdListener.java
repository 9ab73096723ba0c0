/*
 * Stand-in for the Google Mobile Ads SDK, which this project does not rebuild: no ad is ever
 * requested, loaded or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
