/*
 * Robolectric tests of SignatureActivity. A drawn stroke is saved as one byte per pixel to
 * sign.bin, with its size in the result extras. A required PIN must be four digits before it is
 * returned. The static runAsync helper reports either the value it computed or a failure, whose
 * message is shown in a dialog.
 */
package com.ralmerel.pdqute;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {

    /**
     * ARG_REQ_PIN decides whether confirming asks for a PIN first.
     */
    private SignatureActivity start(boolean reqPin) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class)
                .putExtra(SignatureActivity.ARG_REQ_PIN, reqPin);
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        // A short settle lets work posted during setup run.
        Launch.settle(100);
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0; only the action and position
        // matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void answerPin(String pin) {
        // The latest dialog is the PIN prompt, and its view is the EditText that showPinDialog
        // set.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(pin);
        // OK passes the typed text to the PIN callback.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void drawnStrokeIsSavedToSignBin() throws Exception {
        SignatureActivity activity = start(false);
        View paint = activity.findViewById(R.id.paintView);
        // A horizontal stroke along y = 40 from x = 20 to x = 120, moving in 10-pixel steps.
        touch(paint, MotionEvent.ACTION_DOWN, 20, 40);
        for (int x = 30; x <= 120; x += 10) {
            touch(paint, MotionEvent.ACTION_MOVE, x, 40);
        }
        touch(paint, MotionEvent.ACTION_UP, 120, 40);

        activity.findViewById(R.id.confirmSignature).performClick();
        // Saving finishes asynchronously, so the result is read only after settling.
        Launch.settle(500);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
        int w = result.getIntExtra("signature_w", 0);
        int h = result.getIntExtra("signature_h", 0);
        assertEquals(paint.getWidth(), w);
        assertEquals(paint.getHeight(), h);
        assertFalse(result.hasExtra("pin"));
        byte[] mono = Files.readAllBytes(activity.getFileStreamPath("sign.bin").toPath());
        // One byte per pixel, stored row after row, so the file holds w * h bytes.
        assertEquals(w * h, mono.length);
        // Index y * w + x: pixel (70, 40) lies on the stroke and holds 1, while (70, h - 10) is
        // far below it and holds 0.
        assertEquals(1, mono[40 * w + 70]);
        assertEquals(0, mono[(h - 10) * w + 70]);
    }

    @Test
    public void pinMustBeFourDigits() throws Exception {
        SignatureActivity activity = start(true);
        activity.findViewById(R.id.confirmSignature).performClick();
        // "12" is too short, so a warning is shown instead of a result.
        answerPin("12");
        Launch.settle(100);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pin must be 4 numbers", shadowOf(warning).getMessage().toString());
        // Closing the warning brings the PIN prompt back, which the next answerPin fills in.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle(100);

        answerPin("1234");
        Launch.settle(500);
        // A valid PIN is returned in the "pin" extra.
        assertEquals("1234", shadowOf(activity).getResultIntent().getStringExtra("pin"));
    }

    private static Object[] runAsync(SignatureActivity activity, final String value) throws InterruptedException {
        // The anonymous callback can only write to a final variable, so results are captured in
        // this array.
        final Object[] reported = new Object[2];
        SignatureActivity.runAsync(activity, new SignatureActivity.OnRunnable<String>() {
            @Override
            public String onRunnable() {
                // A null value throws NullPointerException with the message "Meter offline",
                // exercising the failure path.
                return Objects.requireNonNull(value, "Meter offline");
            }

            @Override
            public void onRunnableResult(boolean result, String obj) {
                reported[0] = result;
                reported[1] = obj;
            }
        });
        // Waits for the background run and for the callback posted back to the main thread.
        Launch.settle(300);
        return reported;
    }

    @Test
    public void runAsyncReportsTheValueOrTheFailure() throws Exception {
        SignatureActivity activity = start(false);
        assertArrayEquals(new Object[]{true, "done"}, runAsync(activity, "done"));
        // A failure reports false with a null value, and the exception message appears in a
        // dialog.
        assertArrayEquals(new Object[]{false, null}, runAsync(activity, null));
        assertEquals("Meter offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
