// Stand-in for Google Mobile Ads' NativeAd. With no ad network, none is ever
// delivered; the type exists for the code that would show one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
