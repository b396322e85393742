package com.galrero.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norvomex.networks.util.RESTClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps queued packages in the app's private storage and uploads them in one POST to uploadUrl,
 * which the integrating app sets.
 */
public class PackageHandler {
    private static final String PREFS = "galrero_packages";
    private static final String KEY_QUEUE = "queue";

    public static volatile String uploadUrl;

    /**
     * Reads, appends and rewrites the whole queue under the class lock, so concurrent adds cannot
     * overwrite each other.
     */
    public static synchronized void addPackage(Context context, JSONObject pkg) throws JSONException {
        save(context, load(context).put(pkg));
    }

    /**
     * Sends every queued package and drops them once the server accepted them. Returns true when
     * nothing is left queued, false when sending failed and the next run should try again.
     */
    public static boolean batchUpload(Context context) {
        try {
            JSONArray queue;
            synchronized (PackageHandler.class) {
                queue = load(context);
            }
            if (queue.length() == 0) {
                return true;
            }
            // The send runs outside the lock so addPackage is not held up by the network. Any
            // exception leaves the queue untouched for the next run.
            RESTClient.getString(uploadUrl, queue.toString());
            synchronized (PackageHandler.class) {
                // Packages queued while the upload ran stay for the next run.
                JSONArray rest = new JSONArray();
                JSONArray now = load(context);
                // Only appends can happen meanwhile, so the first queue.length() entries are the
                // ones just sent. For example, with 3 sent and 5 now, entries 3 and 4 stay.
                for (int i = queue.length(); i < now.length(); i++) {
                    rest.put(now.get(i));
                }
                save(context, rest);
                return rest.length() == 0;
            }
        } catch (Exception e) {
            Log.w("Parf", "batch upload failed", e);
            return false;
        }
    }

    private static JSONArray load(Context context) throws JSONException {
        return new JSONArray(prefs(context).getString(KEY_QUEUE, "[]"));
    }

    private static void save(Context context, JSONArray queue) {
        // commit() writes synchronously, so the queue is stored before the lock is released.
        prefs(context).edit().putString(KEY_QUEUE, queue.toString()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
