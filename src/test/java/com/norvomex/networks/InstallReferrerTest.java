/*
 * Follows the install referrer from broadcast to upload: the referrer is saved in AppInfo's
 * preferences, relayed to the receiver named in meta-data, queued, and sent by the unique upload
 * work as one POST, whose schedule ends once nothing is queued. A server error keeps both the
 * package and the schedule; a broadcast without a referrer extra relays and queues nothing. setUp
 * points PackageHandler.uploadUrl at a fresh server and renames the relay first.
 */
package com.norvomex.networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.WorkManager;

import com.galrero.adjust.sdk.PackageHandler;
import com.galrero.adjust.sdk.UploaderWorker;
import com.norvomex.networks.util.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    /**
     * Static because Android instantiates Relay itself, so the test reaches its intents only
     * through a shared list that setUp clears.
     */
    static final List<Intent> relayed = new ArrayList<>();

    public static class Relay extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            relayed.add(intent);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        relayed.clear();
        server.start();
        PackageHandler.uploadUrl = server.url("/upload").toString();
        nameInMetaData(context, Relay.class);
    }

    /** Names a receiver in InstallReferrer's meta-data, as the integrating app's manifest would. */
    public static void nameInMetaData(Context context, Class<?> receiver) throws Exception {
        PackageManager pm = context.getPackageManager();
        // Fetches InstallReferrer's receiver info with its meta-data, then replaces the meta-data
        // with just the relay key so no earlier entry lingers.
        ActivityInfo info = pm.getReceiverInfo(new ComponentName(context, InstallReferrer.class), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString("relay", receiver.getName());
        // The shadow package manager keeps the changed info, so later meta-data lookups for this
        // receiver see the new relay.
        shadowOf(pm).addOrUpdateReceiver(info);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void sendReferrer(String key, String value) {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object runUpload() throws Exception {
        // Runs the work scheduled under the upload name once; null means none is scheduled.
        return WorkManager.getInstance(context).runUniqueWork(UploaderWorker.WORKER_NAME);
    }

    @Test
    public void referrerIsSavedRelayedAndUploaded() throws Exception {
        sendReferrer("referrer", "utm_source=test");

        assertEquals("utm_source=test", context.getSharedPreferences(AppInfo.PREFS, Context.MODE_PRIVATE)
                .getString(AppInfo.KEY_REFERRER, null));
        assertEquals(1, relayed.size());
        assertEquals("utm_source=test", relayed.get(0).getStringExtra("referrer"));

        server.enqueue(new MockResponse().setBody("ok"));
        assertNotNull(runUpload());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // The body carries the device query string, with playAdId and packageName, beside the
        // referrer; the body is the failure message, so a mismatch prints it whole.
        assertTrue(body, body.contains("utm_source=test") && body.contains("playAdId=")
                && body.contains("packageName=" + context.getPackageName()));
        assertNull("the schedule ends once nothing is queued", runUpload());
    }

    @Test
    public void serverErrorKeepsPackageAndSchedule() throws Exception {
        sendReferrer("referrer", "r1");
        server.enqueue(new MockResponse().setResponseCode(500));
        // The work still ran and returned a result; batchUpload caught the error status and left
        // the queue as it was.
        assertNotNull(runUpload());

        server.enqueue(new MockResponse().setBody("ok"));
        assertNotNull("the schedule is kept", runUpload());
        // The first recorded request is the failed one, so the second holds the retried package.
        server.takeRequest();
        assertTrue("the package is sent again", server.takeRequest().getBody().readUtf8().contains("r1"));
        assertNull(runUpload());
    }

    @Test
    public void noReferrerIsNeitherRelayedNorQueued() throws Exception {
        sendReferrer("other", "x");
        assertTrue(relayed.isEmpty());
        assertNull(runUpload());
        // On an empty queue batchUpload returns true without sending, so the server counts zero
        // requests.
        assertTrue(PackageHandler.batchUpload(context));
        assertEquals(0, server.getRequestCount());
    }
}
