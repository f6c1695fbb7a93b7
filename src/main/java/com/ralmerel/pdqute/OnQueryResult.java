/*
 * Callback that receives one success flag; showMessageDialog passes true and ignores the returned
 * boolean.
 */
package com.ralmerel.pdqute;

public interface OnQueryResult {
    boolean onQueryResult(boolean ok);
}
