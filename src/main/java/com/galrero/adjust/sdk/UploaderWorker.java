/*
 * Runs each pass of the periodic upload job, delegating to PackageHandler.batchUpload and
 * cancelling its own periodic job when that returns true.
 */
package com.galrero.adjust.sdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class UploaderWorker extends Worker {
    /**
     * Shared with EventWorkManager so both address the same unique job.
     */
    public static final String WORKER_NAME = "galrero_event_uploader";

    public UploaderWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("Parf", "start upload worker, begin");
        boolean needToCancel = PackageHandler.batchUpload(getApplicationContext());
        if (needToCancel) {
            try {
                Log.w("Parf", "cancel the upload worker");
                // Cancelling by this run's id stops future repeats; the current run still returns
                // success.
                WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Log.d("Parf", "start upload worker, end");
        return Result.success();
    }
}
