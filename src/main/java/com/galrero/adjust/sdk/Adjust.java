/*
 * Queues each install referrer for upload: sendReferrer fills the shared instance's device info on
 * its first call, then hands PackageHandler a package holding the referrer, the current time in
 * milliseconds and the device query parameters, and starts EventWorkManager.
 */
package com.galrero.adjust.sdk;

import android.content.Context;

import com.norvomex.networks.util.RESTClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Adjust {
    private static final Adjust defaultInstance = new Adjust();

    private DeviceInfo deviceInfo;

    public static Adjust getDefaultInstance() {
        return defaultInstance;
    }

    /** The device info built from the first context handed to the instance; null before that. */
    public static DeviceInfo getDeviceInfo() {
        return defaultInstance.deviceInfo;
    }

    public void sendReferrer(String referrer, Context context) throws JSONException {
        synchronized (this) {
            // Checked under the lock so two concurrent first calls build only one DeviceInfo.
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo(context);
            }
        }
        JSONObject referrerPackage = new JSONObject()
                .put("referrer", referrer)
                .put("time", System.currentTimeMillis())
                .put("device", RESTClient.getDeviceQueryParams(context));
        PackageHandler.addPackage(context, referrerPackage);
        EventWorkManager.start(context);
    }
}
