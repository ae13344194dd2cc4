/*
 * Remove-ads screen built in code: an offer text and a buy button. Pressing the button starts a
 * billing purchase of the product named in resources, with this activity as the listener. The
 * billing answer arrives in onPurchaseResult, which saves the purchase only when it was paid and
 * always shows the outcome.
 */
package biblia.sagrada.catolica.offline.emendarrasgou;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import biblia.sagrada.catolica.offline.BaseActivity;
import biblia.sagrada.catolica.offline.R;

import billing.BillingClient;

/**
 * Remove-ads screen: shows the offer for the product R.string.xprisaoSagrad and buys it through
 * the billing service. A paid answer stores "isPurchased", which hides the ads.
 */
public class OuvinMiqueia extends BaseActivity implements BillingClient.PurchaseListener {

    private BillingClient billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity instance from a resource string, before the button can use it.
        billing = new BillingClient(getString(R.string.cgenealoJosafa));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView offer = new TextView(this);
        offer.setText(getString(R.string.lead_offer, getString(R.string.xprisaoSagrad)));
        Button buy = new Button(this);
        buy.setId(R.id.lead_buy);
        buy.setText(R.string.lead_buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity itself receives the answer through onPurchaseResult.
                billing.purchase(getString(R.string.xprisaoSagrad), OuvinMiqueia.this);
            }
        });
        layout.addView(offer);
        layout.addView(buy);
        setContentView(layout);
    }

    @Override
    public void onPurchaseResult(String productId, boolean paid) {
        if (paid) {
            // Only a paid answer writes the flag. An unpaid answer never clears an earlier
            // purchase.
            prefs.edit().putBoolean("isPurchased", true).apply();
        }
        // A toast is shown for both outcomes, so the user always learns the result.
        Toast.makeText(this, paid ? R.string.lead_paid : R.string.lead_unpaid, Toast.LENGTH_LONG).show();
    }
}
