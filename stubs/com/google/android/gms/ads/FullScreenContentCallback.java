// Stand-in for Google Mobile Ads, which no registry here serves: callbacks of a full-screen ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /**
     * Only the dismiss callback exists here; the real class has several more.
     */
    public void onAdDismissedFullScreenContent() {
    }
}
