/*
 * Static helpers shared by the screens. They show alert dialogs that report back through
 * OnQueryResult or OnDialogQueryResult, format amounts in pounds, and write or delete files in the
 * app's private storage. The dialogs return at once and call back later on the UI thread, so
 * callers continue in the callback rather than after the call.
 */
package com.ralmerel.pdqute;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class Utils {

    /** Shows message under the title; callback, when given, gets true when the dialog closes. */
    public static void showMessageDialog(Context ctx, String message, int titleRes, final OnQueryResult callback) {
        // The dismiss listener fires on OK and also on back or an outside tap, so the callback
        // gets true in each of these cases.
        new AlertDialog.Builder(ctx)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // callback may be null here, unlike in showPinDialog.
                        if (callback != null) {
                            callback.onQueryResult(true);
                        }
                    }
                })
                .show();
    }

    /** Asks for a numeric pin: OK gives (true, the text typed), Cancel gives (false, ""). */
    public static void showPinDialog(Context ctx, String message, int titleRes, final OnDialogQueryResult callback) {
        final EditText input = new EditText(ctx);
        // Digits only, masked as typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(ctx)
                .setTitle(titleRes)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed with no length check. A caller applies any rule such
                        // as four digits.
                        callback.OnDialogResult(true, input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing with back or an outside tap calls neither button listener, so
                        // the callback is not called at all then.
                        callback.OnDialogResult(false, "");
                    }
                })
                .show();
    }

    /** The amount in pounds with exactly places decimals, e.g. (1.25, 3) gives "£1.250". */
    public static String formatCurrencyDecimalPlaces(Double amount, int places) {
        // Locale.UK fixes "." as the decimal mark. %f rounds half up, so (4.9, 3) gives "£4.900".
        // A null amount prints as "£null".
        return String.format(Locale.UK, "£%." + places + "f", amount);
    }

    public static boolean saveFileInternal(Context ctx, byte[] data, String name) {
        // MODE_PRIVATE replaces any existing file of that name.
        try (FileOutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            // A failed write may leave a partial file behind.
            return false;
        }
    }

    public static void deleteFileInternal(Context ctx, String name) {
        // The boolean result is ignored, so a missing file raises no error.
        ctx.deleteFile(name);
    }
}
