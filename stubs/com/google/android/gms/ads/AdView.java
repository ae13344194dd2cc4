// Stand-in for Google Mobile Ads' banner AdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /** Size and unit matter only to an ad network, which is not reached here. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener is read when the answer comes, as it may be set after this call. */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                NoFill.answer(listener);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    /** No ad is shown, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }
}
