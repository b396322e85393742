/*
 * Schedules one periodic background job running UploaderWorker about every 30 minutes, first after
 * 15 minutes, only when a network is connected.
 */
package com.galrero.adjust.sdk;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class EventWorkManager {
    public static void start(Context context) {
        try {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            PeriodicWorkRequest periodicUpload = new PeriodicWorkRequest.Builder(UploaderWorker.class, 30, TimeUnit.MINUTES)
                    .setInitialDelay(15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build();
            // With KEEP under the unique name, repeated start calls leave an existing job and its
            // schedule untouched.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(UploaderWorker.WORKER_NAME, ExistingPeriodicWorkPolicy.KEEP, periodicUpload);
        } catch (Throwable e) {
            // Failures are only printed; start never throws.
            e.printStackTrace();
        }
    }
}
