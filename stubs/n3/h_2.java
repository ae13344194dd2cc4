// Stand-in for Google Mobile Ads' banner AdView (minified name kept).
package n3;

import android.content.Context;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
    private b_2 listener;

    public h_2(Context context) {
        super(context);
    }

    /** Size and unit matter only to an ad network, which is not reached here. */
    public void setAdSize(f_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    /** loadAd: the listener is read when the answer comes, as it may be set after this call. */
    public void b(e_2 request) {
        post(new Runnable() {
            @Override
            public void run() {
                NoFill.answer(listener);
            }
        });
    }

    /** destroy */
    public void a() {
        listener = null;
        removeAllViews();
    }

    /** pause: no ad is shown, so there is nothing to pause */
    public void c() {
    }

    /** resume */
    public void d() {
    }
}
