/*
 * Lets the user key in a payment amount on a digit pad, or have it filled from a taximeter trip
 * total, then passes it to FinalisePaymentActivity. Each key handler rewrites mAmount as if digits
 * were typed into a pence register, and updateUI redraws the amount after each change. When
 * usesTaximeter() holds, onResume binds HaleService and listens for local "bt_device_event"
 * broadcasts, whose trip total overwrites mAmount; onPause undoes both. A successful result from
 * the payment screen is passed back to this activity's own caller.
 */
package com.ralmerel.pdqute;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import at.hale.toolkit.Trip;

import com.ralmerel.pdqute.service.AnalyticsService;
import com.ralmerel.pdqute.service.HaleService;

public class PayStepOneActivity extends AppCompatActivityExt implements View.OnClickListener
{
    private HaleService haleService;

    /**
     * Amount in whole currency units, where 0.5 is the 50 pence minimum checked in confirmPressed.
     * The key handlers, the broadcast receiver and updateUI all share it.
     */
    private Double mAmount;

    private final ServiceConnection haleServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            PayStepOneActivity.this.haleService = ((HaleService.HaleServiceBinder)service).getService();
            // Requests the stored trip as soon as the binding is live.
            PayStepOneActivity.this.haleService.fetchStoredTrip();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Cleared so no later code keeps a reference to a service that has gone away.
            PayStepOneActivity.this.haleService = null;
        }
    };


    private BroadcastReceiver haleServiceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String eventType;
            Bundle bundle;
            Trip trip;
            switch(action) {
                case "bt_device_event":
                    bundle = intent.getExtras();
                    if(bundle != null) {
                        eventType = bundle.getString("com.ralmerel.pdqute.service.event.type");
                        // Only the "trip" event type is acted on, and other types leave the amount
                        // unchanged.
                        switch (eventType) {
                            case "trip":
                                trip = bundle.getParcelable("com.ralmerel.pdqute.service.event.value");
                                if (trip != null) {
                                    // Replaces whatever amount was keyed in with the trip total.
                                    mAmount = trip.getTotal();
                                    updateUI();
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_step_one);

        setOnClick(R.id.confirmAmountButton,  this);
        setOnClick(R.id.pad0, this);
        setOnClick(R.id.pad1, this);
        setOnClick(R.id.pad2, this);
        setOnClick(R.id.pad3, this);
        setOnClick(R.id.pad4, this);
        setOnClick(R.id.pad5, this);
        setOnClick(R.id.pad6, this);
        setOnClick(R.id.pad7, this);
        setOnClick(R.id.pad8, this);
        setOnClick(R.id.pad9, this);
        setOnClick(R.id.padDel, this);
        setOnClick(R.id.padPoint, this);


         // Starts from zero so the first digit key gives 0.0X.
         mAmount = 0.0;

        AnalyticsService.sendAnalytics(this, this.getClass().getSimpleName(), "");
    }

    /**
     * When the user taps the 'Confirm amount' button
     */
    private void confirmPressed() {
        // Zero means nothing was keyed, or every digit was deleted. Amounts from 0.01 to 0.49 get
        // the minimum warning instead.
        if (mAmount != 0.0) {
            if (mAmount < 0.5) {
                // Amount less than 50p
                Utils.showMessageDialog(this, "Amount must be over 50 pence to continue", R.string.warning, null);
            } else {
                Intent chargeIntent = new Intent(this, FinalisePaymentActivity.class);
                chargeIntent.putExtra("amount", mAmount);
                // Request code 1001 is matched in onActivityResult.
                startActivityForResult(chargeIntent, 1001);
            }
        } else {
            // No amount entered
            Utils.showMessageDialog(this, "Please enter an amount before continuing", R.string.warning, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1001){
            if(resultCode == RESULT_OK){
                // Success on the payment screen closes this screen too and reports RESULT_OK to
                // its caller. Any other result leaves the user here to edit the amount.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.confirmAmountButton){
            confirmPressed();
        }else if(id == R.id.pad0||
                id == R.id.pad1||
                id == R.id.pad2||
                id == R.id.pad3||
                id == R.id.pad4||
                id == R.id.pad5||
                id == R.id.pad6||
                id == R.id.pad7||
                id == R.id.pad8||
                id == R.id.pad9){
            // Each digit key carries its digit as a string tag, which pressedNumKey parses as a
            // number.
            pressedNumKey((String)view.getTag());
        }else if(id == R.id.padPoint){
            pressedDecimalPoint();
        }else if(id == R.id.padDel){
            pressedDelKey();
        }
    }

    /**
     * When a number pad key is pressed, add the number to the 'current' value ie. pressing '1' and then '2' would yield 0.12, and so on
     */
    public void pressedNumKey(String tag) {
        // Multiplying by ten shifts the existing digits one place left, and the new digit enters
        // at the pence position. For example, 0.12 followed by '5' gives 1.2 + 0.05 = 1.25.
        Double currentNum = Double.parseDouble(tag);

        // Allow up to 3 decimal places but remove excess in the updateUI method (ie. treat everything as pence until then)
        mAmount = (mAmount * 10) + currentNum * 0.01;
        updateUI();
    }

    /**
     * The 00 key
     */
    public void pressedDecimalPoint() {
        // Shift everything right
        mAmount *= 100;
        // Appends two zero digits, so 0.12 becomes 12.0, that is, 12p becomes 12.00.
        updateUI();
    }

    /**
     * The delete ⌫ key
     */
    public void pressedDelKey() {
        // Shift everything left
        Double currentNum = (Math.round(mAmount * 100) / 10) / 100.0;
        // Whole pence are shifted, so the dropped digit leaves no hidden third decimal. For
        // example, 1.25 becomes 0.12, and 0.05 becomes zero.
        mAmount = (currentNum >= 0.01) ? currentNum : 0.0;
        updateUI();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // usesTaximeter() must give the same answer in onPause, so that the binding and the
        // registration are undone exactly when they were made.
        if ( usesTaximeter()) {
            // Register the hale service receiver
            IntentFilter deviceFilter = new IntentFilter();
            deviceFilter.addAction("bt_device_event");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.haleServiceReceiver, deviceFilter);
            bindService(new Intent(this, HaleService.class), haleServiceConnection, Context.BIND_AUTO_CREATE);
        }

        initStyle();
        // Redraws the current amount after the style is applied, which covers any change made
        // while the screen was away.
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if ( usesTaximeter()) {
            unbindService(haleServiceConnection);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.haleServiceReceiver);
        }
    }
    /**
     * Update the UI, and handle number formatting etc
     */
    public void updateUI() {
        // The amount is formatted to three decimals and then loses its last character, so only two
        // decimals are displayed.
        String amount = Utils.formatCurrencyDecimalPlaces(mAmount, 3);
        setTextView(R.id.amount, amount.substring(0, amount.length()-1));


        // Show the amount in black when more than 0, grey otherwise
        if (mAmount > 0.0) {
            setTextViewColor(R.id.amount, Color.parseColor("#000000"));
        } else {
            setTextViewColor(R.id.amount, Color.parseColor("#aaaaaa"));
        }
    }
}
