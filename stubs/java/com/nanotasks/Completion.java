// Stand-in for the nanotasks library (com.nanotasks), which no registry serves.
package com.nanotasks;

import android.content.Context;

public interface Completion<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
