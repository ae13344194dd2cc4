// Stand-in for the app store's billing service, which can't be had here. It answers every
// purchase as unpaid; only a test's own call to setPaidForTest makes the next purchase paid.
package billing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    private static final Set<String> paidProducts = new HashSet<>();

    private final String licenseKey;

    public BillingClient(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static void setPaidForTest(String productId) {
        paidProducts.add(productId);
    }

    /** Answers after the caller returns, as a store round trip would. */
    public void purchase(final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, licenseKey != null && paidProducts.remove(productId));
            }
        });
    }
}
