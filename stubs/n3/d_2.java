// Stand-in for Google Mobile Ads' AdLoader and its Builder (minified names kept).
package n3;

import android.content.Context;

public class d_2 {
    private final b_2 listener;

    d_2(b_2 listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a(e_2 request) {
        NoFill.answer(listener);
    }

    public static class a_2 {
        private b_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        /** forNativeAd */
        public a_2 c(com.google.android.gms.ads.nativead.a_2.c_2 onLoaded) {
            return this;
        }

        /** withNativeAdOptions */
        public a_2 f(b4.b_2 options) {
            return this;
        }

        /** withAdListener */
        public a_2 e(b_2 listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2(listener);
        }
    }
}
