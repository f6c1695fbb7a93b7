/*
 * Callback for a dialog that reports whether OK was pressed and the text entered.
 */
package com.ralmerel.pdqute;

public interface OnDialogQueryResult {
    boolean OnDialogResult(boolean ok, String txt);
}
