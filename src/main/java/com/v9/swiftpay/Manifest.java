/*
 * Declares the app's custom message permission name as a string constant.
 */
package com.v9.swiftpay;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.v9.swiftpay.permission.C2D_MESSAGE";
    }
}
