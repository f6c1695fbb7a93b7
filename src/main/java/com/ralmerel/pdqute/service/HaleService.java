package com.ralmerel.pdqute.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import at.hale.toolkit.Taximeter;
import at.hale.toolkit.Trip;

/** Talks to the Hale taximeter and broadcasts what it reports as "bt_device_event". */
public class HaleService extends Service {
    private final IBinder mBinder = new HaleServiceBinder();
    private final Taximeter mTaximeter = new Taximeter();

    public class HaleServiceBinder extends Binder {
        public HaleService getService() {
            return HaleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Asks the taximeter for its stored trip and broadcasts it as a "trip" event, if it has one. */
    public void fetchStoredTrip() {
        Trip trip = mTaximeter.getStoredTrip();
        if (trip != null) {
            Intent intent = new Intent("bt_device_event");
            intent.putExtra("com.ralmerel.pdqute.service.event.type", "trip");
            intent.putExtra("com.ralmerel.pdqute.service.event.value", trip);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
