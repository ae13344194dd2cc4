// Stand-in for the Facebook Audience Network SDK: the ad choices icon.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class AdOptionsView extends ImageView {
    /**
     * The ad and layout are ignored, unlike the real view, which links to the ad's choices.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }

    public void setIconColor(int color) {
        setColorFilter(color);
    }

    public void setSingleIcon(boolean single) {
        setSelected(single);
    }

    public void setIconSizeDp(int dp) {
        int px = (int) (dp * getResources().getDisplayMetrics().density);
        setMinimumWidth(px);
        setMinimumHeight(px);
    }
}
