/*
 * Downloads the URL given in the work input and, on HTTP 200 with a body, streams the bytes into
 * jsonResponse.sync.data in the app files directory. Each worker instance builds its own OkHttp
 * client with 120-second connect and read timeouts. Any thrown error is logged, and the work
 * reports success in every case, so WorkManager never retries a failed download.
 */
package com.norvomex.networks.grid;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class GridSyncWorker extends Worker {

    private OkHttpClient httpClient;

    public GridSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // 120 second timeouts
        clientBuilder.connectTimeout(120L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(120L, TimeUnit.SECONDS);
        this.httpClient = clientBuilder.build();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Context appContext = getApplicationContext();
            String url = getInputData().getString("url");
            // With no url input the worker does nothing and still succeeds.
            if (url != null) {
                Request request = new Request.Builder().url(url).build();
                // Try-with-resources closes the response, its body and the file even when the file
                // write throws.
                try (Response response = httpClient.newCall(request).execute()) {
                    int responseCode = response.code();
                    ResponseBody responseBody = response.body();

                    // Any other status leaves an existing file as it was; a 200 replaces its
                    // contents, since Okio.sink on a File truncates it.
                    if (responseCode == 200 && responseBody != null) {
                        try (BufferedSink dest = Okio.buffer(Okio.sink(new File(appContext.getFilesDir(), "jsonResponse.sync.data")))) {
                            dest.writeAll(responseBody.source());
                        }
                    }
                }
            }
        } catch (Throwable th) {
            Log.e("Grid", "Sync grid failed", th);
        }
        return Result.success();
    }

}
