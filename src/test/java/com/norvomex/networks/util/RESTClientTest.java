/*
 * Pins RESTClient's request and answer handling against a MockWebServer: the method, body and
 * extra headers sent, the JSON or text returned, gzip decoding when compression is asked, the
 * status text appended to the info builder, an IOException for error statuses once that text is
 * filled, and the query string built from the context and AppConfig.
 */
package com.norvomex.networks.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import com.norvomex.networks.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RESTClientTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void postSendsBodyAndHeadersAndReturnsJson() throws Exception {
        // A custom reason phrase shows the builder receives the server's status text, not a fixed
        // one.
        server.enqueue(new MockResponse().setBody("{\"ok\":true}").setStatus("HTTP/1.1 200 Fine"));
        StringBuilder info = new StringBuilder("first");
        JSONObject answer = RESTClient.getJSONObject(server.url("/p").toString(), "{\"a\":1}",
                RESTClient.RequestType.POST, "id", info, false, Map.of("X-Key", "k1"));

        assertTrue(answer.getBoolean("ok"));
        // Text already in the builder is kept and the status text follows a semicolon, so first
        // plus Fine gives first;Fine; an empty builder gets the text alone, as the 404 test shows.
        assertEquals("first;Fine", info.toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        assertEquals("k1", request.getHeader("X-Key"));
    }

    @Test
    public void gzipAnswerIsReadWhenCompressIsSet() throws Exception {
        Buffer gzipped = new Buffer();
        // Closing the GZIPOutputStream writes the gzip trailer, so the buffer only holds a
        // complete stream after this block.
        try (GZIPOutputStream out = new GZIPOutputStream(gzipped.outputStream())) {
            out.write("packed text".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody(gzipped).setHeader("Content-Encoding", "gzip"));
        String answer = RESTClient.getString(server.url("/g").toString(), null, RESTClient.RequestType.GET, "me", new StringBuilder(), true);

        assertEquals("packed text", answer);
        RecordedRequest request = server.takeRequest();
        assertEquals("gzip", request.getHeader("Accept-Encoding"));
        // The user agent is the given id followed by gzip when compression is on.
        assertEquals("me gzip", request.getHeader("User-Agent"));
    }

    @Test
    public void errorStatusThrowsAfterInfoIsFilled() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        StringBuilder info = new StringBuilder();
        try {
            RESTClient.getString(server.url("/x").toString(), null, RESTClient.RequestType.DELETE, "", info);
            fail();
        } catch (IOException expected) {
            // MockWebServer gives 404 the reason phrase Client Error, which is recorded before the
            // exception.
            assertEquals("Client Error", info.toString());
            assertEquals("DELETE", server.takeRequest().getMethod());
        }
    }

    @Test
    public void commonQueryParamsFallBackToPackageNameAndCarryAcId() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.setAcId("ac7");
        try {
            // With a null package argument, aId falls back to the context's package name.
            Uri query = Uri.parse(RESTClient.getCommonQueryParams(context, null, ""));
            assertEquals(context.getPackageName(), query.getQueryParameter("aId"));
            assertEquals("1.0.0", query.getQueryParameter("aV"));
            assertEquals(AppConfig.libVersion, query.getQueryParameter("lV"));
            assertEquals("ac7", query.getQueryParameter("acId"));
        } finally {
            // acId is static in AppConfig, so it is reset for later tests even when a check fails.
            AppConfig.setAcId(null);
        }
    }
}
