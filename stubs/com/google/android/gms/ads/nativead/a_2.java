// Stand-in for Google Mobile Ads' NativeAd (minified name kept). With no ad network, none is ever
// delivered; the type exists for the code that would show one.
package com.google.android.gms.ads.nativead;

public abstract class a_2 {
    /** destroy */
    public abstract void a();

    /** OnNativeAdLoadedListener */
    public interface c_2 {
        void a(a_2 ad);
    }
}
