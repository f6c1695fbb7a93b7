package com.ralmerel.pdqute.service;

import android.content.Context;

import com.ralmerel.pdqute.PDQuteAppCommon;
import com.ralmerel.pdqute.PDQuteApi;

/** Posts the screens' analytics events to the API. */
public class AnalyticsService {
    /** Sends the event in the background; a failure is ignored and never reaches the screen. */
    public static void sendAnalytics(Context ctx, final String screen, final String value) {
        final PDQuteApi api = PDQuteAppCommon.getApplication(ctx).getApi();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    api.send_analytics(screen, value);
                } catch (Exception ignored) {
                    // Analytics are best effort.
                }
            }
        }).start();
    }
}
