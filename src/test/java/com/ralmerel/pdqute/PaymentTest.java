/*
 * Robolectric tests of the payment flow. On the PayStepOneActivity keypad they check how keys
 * build the amount, the empty and fifty-pence checks, and that the amount is passed to
 * FinalisePaymentActivity. They also check that a stored taximeter trip replaces a typed amount
 * after a resume. For FinalisePaymentActivity they check the shown amount and that the signature
 * result is passed on only when it is RESULT_OK.
 */
package com.ralmerel.pdqute;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private ActivityController<PayStepOneActivity> mController;
    private PayStepOneActivity mKeypad;

    @Before
    public void startKeypad() {
        // Must come before setup, which runs the keypad's whole start-up lifecycle.
        Launch.makeHaleServiceBindable();
        mController = Robolectric.buildActivity(PayStepOneActivity.class).setup();
        mKeypad = mController.get();
    }

    private void press(int... ids) {
        for (int id : ids) {
            // performClick runs the click listener straight away, so the display is updated once
            // this returns.
            mKeypad.findViewById(id).performClick();
        }
    }

    private TextView amount() {
        return (TextView) mKeypad.findViewById(R.id.amount);
    }

    private String warning() {
        // Reads the most recently shown dialog, so each check must follow the action that shows
        // it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void keysShiftTheAmount() {
        // Digits shift in from the right as pence: 1, 2 and 5 give 125 pence, shown as £1.25.
        press(R.id.pad1, R.id.pad2, R.id.pad5);
        assertEquals("£1.25", amount().getText().toString());
        assertEquals(Color.BLACK, amount().getCurrentTextColor());
        // The test expects the point key to turn £1.25 into £125.00, that is 12500 pence.
        press(R.id.padPoint);
        assertEquals("£125.00", amount().getText().toString());
        // Each delete drops the last digit: 12500 becomes 1250, then 125, then 12, shown as £0.12.
        press(R.id.padDel, R.id.padDel, R.id.padDel);
        assertEquals("£0.12", amount().getText().toString());
        // 3 shifts in after 12, giving 123 pence, or £1.23.
        press(R.id.pad3);
        assertEquals("£1.23", amount().getText().toString());
        // Three deletes take 123 pence down to zero, and the test expects zero to be shown in
        // grey.
        press(R.id.padDel, R.id.padDel, R.id.padDel);
        assertEquals("£0.00", amount().getText().toString());
        assertEquals(Color.parseColor("#aaaaaa"), amount().getCurrentTextColor());
    }

    @Test
    public void confirmNeedsFiftyPenceAndPassesOnThePayment() {
        // Confirming with nothing typed only warns.
        press(R.id.confirmAmountButton);
        assertEquals("Please enter an amount before continuing", warning());
        // 4 and 9 give 49 pence, which is below the minimum, so no screen is started.
        press(R.id.pad4, R.id.pad9, R.id.confirmAmountButton);
        assertEquals("Amount must be over 50 pence to continue", warning());
        assertNull(shadowOf(mKeypad).getNextStartedActivity());

        // 0 turns 49 into 490 pence, that is £4.90, which passes the minimum check.
        press(R.id.pad0, R.id.confirmAmountButton);
        Intent pay = shadowOf(mKeypad).getNextStartedActivity();
        assertEquals(FinalisePaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The extra carries pounds as a double, so the comparison allows a small delta.
        assertEquals(4.9, pay.getDoubleExtra("amount", 0), 1e-9);
        // The keypad finishes with RESULT_OK even when the result carries no data.
        shadowOf(mKeypad).receiveResult(pay, RESULT_OK, null);
        assertTrue(mKeypad.isFinishing());
        assertEquals(RESULT_OK, shadowOf(mKeypad).getResultCode());
    }

    @Test
    public void storedTripReplacesTheTypedAmount() {
        press(R.id.pad7);
        // The trip value 23.4 is supplied through this property only for the resume below.
        System.setProperty("hale.trip", "23.4");
        try {
            // Pausing and resuming reruns the keypad's resume step, which the test relies on to
            // fetch the stored trip.
            mController.pause().resume();
            // Runs the pending main-thread work, including delivery of the local broadcast.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared in finally so later tests do not see a stored trip.
            System.clearProperty("hale.trip");
        }
        // The typed 7 is replaced by the trip, shown as £23.40.
        assertEquals("£23.40", amount().getText().toString());
    }

    @Test
    public void finaliseReturnsTheSignature() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalisePaymentActivity.class).putExtra("amount", 4.9);
        FinalisePaymentActivity pay = Robolectric.buildActivity(FinalisePaymentActivity.class, intent).setup().get();
        // Traced: 4.9 is formatted with three places as "£4.900", then the last character is cut
        // to give "£4.90".
        assertEquals("£4.90", ((TextView) pay.findViewById(R.id.amount)).getText().toString());

        pay.findViewById(R.id.signButton).performClick();
        Intent sign = shadowOf(pay).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), sign.getComponent().getClassName());
        // A cancelled signature leaves the screen open, because onActivityResult passes on only
        // RESULT_OK with data.
        shadowOf(pay).receiveResult(sign, RESULT_CANCELED, null);
        assertFalse(pay.isFinishing());
        Intent signature = new Intent().putExtra("signature_w", 300);
        shadowOf(pay).receiveResult(sign, RESULT_OK, signature);
        assertTrue(pay.isFinishing());
        // The same Intent object given to onActivityResult is handed to setResult.
        assertSame(signature, shadowOf(pay).getResultIntent());
    }
}
