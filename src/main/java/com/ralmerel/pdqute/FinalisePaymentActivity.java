package com.ralmerel.pdqute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralmerel.pdqute.service.AnalyticsService;

/**
 * Shows the amount to pay and takes the customer's signature. A signature closes this screen with
 * RESULT_OK and the signature's result data.
 */
public class FinalisePaymentActivity extends AppCompatActivityExt implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalise_payment);

        // Shown as the keypad shows it: two decimals, truncated.
        String amount = Utils.formatCurrencyDecimalPlaces(getIntent().getDoubleExtra("amount", 0.0), 3);
        setTextView(R.id.amount, amount.substring(0, amount.length() - 1));
        setOnClick(R.id.signButton, this);

        AnalyticsService.sendAnalytics(this, this.getClass().getSimpleName(), "");
    }

    @Override
    public void onClick(View view) {
        startActivityForResult(new Intent(this, SignatureActivity.class), 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
