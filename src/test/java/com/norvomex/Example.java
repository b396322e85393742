/*
 * Runs the SDK end to end as a host app would, printing what each part does instead of asserting.
 * A MockWebServer logs and answers every request; the test then drives MyTargetActivity with a
 * delegate, sends an install referrer and a reward broadcast, runs the upload work the referrer
 * scheduled, runs the grid and Firebase workers, and calls RESTClient directly. The referrer and
 * reward steps depend on PackageHandler.uploadUrl, the relay meta-data and a_2.b being set before
 * their broadcasts go out.
 */
package com.norvomex;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.galrero.adjust.sdk.PackageHandler;
import com.galrero.adjust.sdk.UploaderWorker;
import com.my.target.common.MyTargetActivity;
import com.my.target.common.MyTargetActivityTest;
import com.norvomex.f.a_2;
import com.norvomex.fcm.AOEFirebaseWorker;
import com.norvomex.internal.RewardReceiver;
import com.norvomex.networks.InstallReferrerTest;
import com.norvomex.networks.grid.GridSyncWorker;
import com.norvomex.networks.util.RESTClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The integrating app's part, with Robolectric as the host: run with mvn -q test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Named below as the relay target, so its print shows the referrer reached the app's own
     * receiver.
     */
    public static class AppReferrerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("relayed to the app's receiver: referrer=" + intent.getStringExtra("referrer"));
        }
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println("server got " + request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
                String path = request.getPath();
                // Paths under /grid get a cells array that GridSyncWorker writes to its file; any
                // other path is echoed back, e.g. /api/text answers {"echo":"/api/text"}.
                return new MockResponse().setBody(path.startsWith("/grid") ? "{\"cells\":[1,2,3]}" : "{\"echo\":\"" + path + "\"}");
            }
        });
        // Port 0 lets the system pick a free port; server.url then builds addresses with it.
        server.start(0);

        // MyTargetActivity with a delegate that shows a text.
        MyTargetActivityTest.Delegate delegate = new MyTargetActivityTest.Delegate();
        delegate.allowBack = true;
        MyTargetActivity.c = delegate;
        MyTargetActivity activity = Robolectric.buildActivity(MyTargetActivity.class).setup().get();
        // The content view's first child is the container the delegate got, and that container's
        // first child is the TextView it added.
        FrameLayout container = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("activity shows: " + ((TextView) container.getChildAt(0)).getText());
        // allowBack is true, so this single press finishes the activity.
        activity.onBackPressed();
        System.out.println("delegate calls: " + delegate.calls + "; finishing after back: " + activity.isFinishing());

        // Install referrer, relayed to the app's receiver.
        PackageHandler.uploadUrl = server.url("/upload").toString();
        InstallReferrerTest.nameInMetaData(context, AppReferrerReceiver.class);
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "utm_source=example&utm_medium=start"));

        // Set before the reward broadcast, because a_2 drops every event while b is null.
        a_2.b = (code, text) -> System.out.println("reward listener got: " + code + " " + text);
        context.sendBroadcast(new Intent(RewardReceiver.ACTION_REWARD).putExtra("package_name", "com.example.other"));
        // Robolectric delivers broadcasts through the main looper, so idling it handles both the
        // referrer and the reward before the upload step.
        shadowOf(Looper.getMainLooper()).idle();

        // The upload work that EventWorkManager scheduled.
        WorkManager workManager = WorkManager.getInstance(context);
        // Each runUniqueWork call runs the work again if it is still scheduled, so the second call
        // both checks and reruns; after an accepted upload InstallReferrerTest expects it to
        // return null.
        System.out.println("upload work: " + workManager.runUniqueWork(UploaderWorker.WORKER_NAME)
                + ", still scheduled: " + (workManager.runUniqueWork(UploaderWorker.WORKER_NAME) != null));

        Data input = new Data.Builder().putString("url", server.url("/grid").toString()).build();
        new GridSyncWorker(context, new WorkerParameters(UUID.randomUUID(), input)).doWork();
        // Same file name that WorkersTest checks; here it holds the /grid answer.
        System.out.println("grid file: " + Files.readString(new File(context.getFilesDir(), "jsonResponse.sync.data").toPath()));
        System.out.println("firebase worker: " + new AOEFirebaseWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY)).doWork());

        System.out.println("getString: " + RESTClient.getString(server.url("/api/text").toString()));
        StringBuilder responseInfo = new StringBuilder();
        // PUT with a JSON body, compression asked and no extra headers; responseInfo receives the
        // status text, as RESTClientTest shows for POST.
        System.out.println("getJSONObject: " + RESTClient.getJSONObject(server.url("/api/json").toString(), "{\"q\":1}",
                RESTClient.RequestType.PUT, "example", responseInfo, true, null) + " info=" + responseInfo);
        System.out.println("common query: " + RESTClient.getCommonQueryParams(context, "", null));
        System.out.println("device query: " + RESTClient.getDeviceQueryParams(context));
        server.shutdown();
    }
}
