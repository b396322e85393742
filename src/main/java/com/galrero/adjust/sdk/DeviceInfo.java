/*
 * Collects in the constructor the identifiers that stay fixed: the Android ID, the default
 * locale's country, the package name, an attribution id read from the Facebook app's content
 * provider, and hex digests of the Wi-Fi MAC address. The provider, MAC and digest helpers turn
 * any exception into null, so a missing app, service or algorithm leaves only that field empty.
 * The Play advertising id and its source are the mutable part, null until reloadPlayIds fills
 * them.
 */
package com.galrero.adjust.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * The device's identifiers that attribution packages carry.
 */
public class DeviceInfo {
    private static final Uri FB_ATTRIBUTION_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public final String androidId;
    public final String country;
    public final String packageName;
    public final String fbAttributionId;
    public final String macSha1;
    public final String macShortMd5;
    public String playAdId;
    public String playAdIdSource;

    public DeviceInfo(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        country = Locale.getDefault().getCountry();
        packageName = context.getPackageName();
        fbAttributionId = readFbAttributionId(context);
        String mac = readMacAddress(context);
        macSha1 = mac == null ? null : hex("SHA-1", mac);
        // The MD5 is taken over the MAC without colons, e.g. AA:BB:CC:DD:EE:FF hashes as
        // AABBCCDDEEFF, while the SHA-1 above uses the colon form.
        macShortMd5 = mac == null ? null : hex("MD5", mac.replace(":", ""));
    }

    public void reloadPlayIds(Context context) {
        try {
            // getAdvertisingIdInfo blocks on Play services and throws when called on the main
            // thread, so this belongs on a background thread.
            playAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            playAdIdSource = "service";
        } catch (Exception e) {
            // Clearing both on failure means a failed reload never leaves an earlier id in place.
            playAdId = null;
            playAdIdSource = null;
        }
    }

    private static String readFbAttributionId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(FB_ATTRIBUTION_URI, new String[]{"aid"}, null, null, null)) {
            // An empty result makes moveToFirst false, so no row and a null cursor both give null;
            // try-with-resources closes a non-null cursor either way.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Locale.US keeps the uppercasing, and so the digests, independent of the device's
            // locale rules.
            return wifi.getConnectionInfo().getMacAddress().toUpperCase(Locale.US);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps each byte's leading zero and prints negative bytes unsigned, so SHA-1
                // gives 40 characters and MD5 gives 32.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
