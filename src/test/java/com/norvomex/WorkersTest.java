/*
 * Runs GridSyncWorker against a MockWebServer and AOEFirebaseWorker with empty input, checking
 * that both report success and that the grid worker writes its sync file only from a 200 answer,
 * leaving the earlier content when the server fails.
 */
package com.norvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norvomex.fcm.AOEFirebaseWorker;
import com.norvomex.networks.grid.GridSyncWorker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private Worker.Result syncGrid() {
        // server.url starts the server on first use, which is why no test calls start; each sync
        // gets a fresh random work id with the /grid address as its url input.
        Data input = new Data.Builder().putString("url", server.url("/grid").toString()).build();
        return new GridSyncWorker(context, new WorkerParameters(UUID.randomUUID(), input)).doWork();
    }

    @Test
    public void gridSyncWritesTheFileOnlyOn200() throws Exception {
        File file = new File(context.getFilesDir(), "jsonResponse.sync.data");
        server.enqueue(new MockResponse().setBody("{\"grid\":1}"));
        assertSame(Worker.Result.success(), syncGrid());
        assertEquals("{\"grid\":1}", Files.readString(file.toPath()));

        server.enqueue(new MockResponse().setResponseCode(500).setBody("broken"));
        // A 500 still yields success, so the work is not retried, while the file keeps the first
        // answer.
        assertSame(Worker.Result.success(), syncGrid());
        assertEquals("{\"grid\":1}", Files.readString(file.toPath()));
    }

    @Test
    public void firebaseWorkerSucceeds() {
        assertSame(Worker.Result.success(),
                new AOEFirebaseWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY)).doWork());
    }
}
