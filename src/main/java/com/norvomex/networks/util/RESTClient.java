/*
 * Builds query strings describing the app and device, and performs blocking HTTP requests through
 * HttpURLConnection that return the body as a String or JSONObject. Every getString and
 * getJSONObject overload fills in defaults and ends in the eight-argument getString. That method
 * sets timeouts, optional gzip and extra headers, writes any POST or PUT body, and records the
 * status message in the caller's info buffer. It also decodes gzip responses.
 */
package com.norvomex.networks.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.norvomex.StreamUtils;
import com.norvomex.logging.Logger;
import com.norvomex.networks.AppConfig;
import com.galrero.adjust.sdk.Adjust;
import com.galrero.adjust.sdk.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class RESTClient {
	public static final String TAG = "com.norvomex.networks.util.RESTClient";

	
    private static final int BUFFER_SIZE = 4096;
    /**
     * Timeouts in milliseconds: 10 seconds normally, 60 seconds when AppConfig reports debug mode.
     */
    private static final int TIMEOUT = 10000;
    private static final int TIMEOUT_DEV = 60000;
    private static final String UTF8 = "UTF-8";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_LOCATION = "Location";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String GZIP = "gzip";

    public enum RequestType {
        GET,
        POST,
        PUT,
        DELETE
    }
    /**
     * Appends app id, current time in milliseconds, time zone offset, app and library versions,
     * device model and OS release, plus acId only when it is non-empty. An exception is logged,
     * and the parameters appended so far are still returned.
     */
    public static String getCommonQueryParams(Context context, String campaignReferrer, String appId) {
		Uri.Builder ub = new Uri.Builder();
		try {
			long now = System.currentTimeMillis();
			TimeZone myTimeZone = TimeZone.getDefault();
			// Raw offset in seconds, without daylight saving; for UTC+3, 10800000 ms / 1000 gives
			// 10800.
			int offset = myTimeZone.getRawOffset()/1000;
			// A null or empty appId falls back to the package name.
			if (appId == null || appId.length() == 0) {
				appId = context.getPackageName();
			}

			ub.appendQueryParameter("aId", appId)
				.appendQueryParameter("t", String.valueOf(now))
				.appendQueryParameter("tZO", String.valueOf(offset))
				.appendQueryParameter("aV", AppInfo.getAppVersion(context))
				.appendQueryParameter("lV", AppConfig.libVersion)
				.appendQueryParameter("dM", Build.MODEL)
				.appendQueryParameter("oV", Build.VERSION.RELEASE);
			if (!TextUtils.isEmpty(AppConfig.getAcId())) {
				ub.appendQueryParameter("acId", AppConfig.getAcId());
			}
		} catch (Exception e) {
			Logger.error("RESTClient", "getCommonQueryParams", e);
		}
		return ub.build().toString();
	}

	/**
	 * Returns an empty query string when Adjust has no device info; otherwise androidId and
	 * country are always added and each other id only when non-null. An exception keeps whatever
	 * was appended before it.
	 */
	public static String getDeviceQueryParams(Context context) {
		DeviceInfo deviceInfo = Adjust.getDeviceInfo();
		Uri.Builder ub = new Uri.Builder();
		if (deviceInfo != null) {
			try {
				ub.appendQueryParameter("androidId", deviceInfo.androidId);
				ub.appendQueryParameter("country", deviceInfo.country);
				if (deviceInfo.fbAttributionId != null ) {
					ub.appendQueryParameter("fbAttributionId", deviceInfo.fbAttributionId);
				}
				// Play ids are reloaded right before they are read, so the values sent are
				// current.
				deviceInfo.reloadPlayIds(context);
				if (deviceInfo.playAdId != null ) {
					ub.appendQueryParameter("playAdId", deviceInfo.playAdId);
					ub.appendQueryParameter("playAdIdSource", deviceInfo.playAdIdSource);
				}
				if (deviceInfo.macSha1 != null ) {
					ub.appendQueryParameter("macSha1", deviceInfo.macSha1);
				}
				if (deviceInfo.macShortMd5 != null ) {
					ub.appendQueryParameter("macShortMd5", deviceInfo.macShortMd5);
				}
				if (deviceInfo.packageName != null ) {
					ub.appendQueryParameter("packageName", deviceInfo.packageName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ub.build().toString();
	}

    public static JSONObject getJSONObject(String url, String content, RequestType requestType, String identity, StringBuilder info, boolean compress, Map<String, String> extraHeader) throws Exception {
    	return getJSONObject(url, content, requestType, identity, info, compress, extraHeader, false);
    }
    public static String getString(String urlStr) throws Exception {
        return getString(urlStr, null);
    }

    /**
     * The whole response is parsed as one JSON object, so a body that is not an object throws
     * JSONException.
     */
    public static JSONObject getJSONObject(String url, String content, RequestType requestType, String identity, StringBuilder info, boolean compress, Map<String, String> extraHeader, boolean debug) throws Exception {
        String response = getString(url, content, requestType, identity, info, compress, extraHeader, debug);
        return new JSONObject(response);
    }

    public static String getString(String urlStr, String content) throws Exception {
        // Null content means GET, anything else POST; the identity is empty.
        return getString(urlStr, content, (content == null ? RequestType.GET : RequestType.POST), "");
    }

    public static String getString(String urlStr, String content, RequestType requestType, String identity) throws Exception {
        // A fresh buffer, so callers of this overload do not receive the status message.
        StringBuilder info = new StringBuilder();
        return getString(urlStr, content, requestType, identity, info);
    }

    public static String getString(String urlStr, String content, RequestType requestType, String identity, StringBuilder info) throws Exception {
        return getString(urlStr, content, requestType, identity, info, false);
    }

    public static String getString(String urlStr, String content, RequestType requestType, String identity, StringBuilder info, boolean compress) throws Exception {
        return getString(urlStr, content, requestType, identity, info, compress, null);
    }

    public static String getString(String urlStr, String content, RequestType requestType, String identity, StringBuilder info, boolean compress, Map<String, String> extraHeaders) throws Exception {
    	return getString(urlStr, content, requestType, identity, info, compress, extraHeaders, false);
    }
    
    /**
     * The info buffer must be non-null because the status message is appended to it; identity is
     * only sent when compress is set.
     */
    public static String getString(String urlStr, String content, RequestType requestType, String identity, StringBuilder info, boolean compress, Map<String, String> extraHeaders, boolean debug) throws Exception {
        int timeOutValue = TIMEOUT;
        if (AppConfig.isDebug()) {
        	timeOutValue = TIMEOUT_DEV;
        }
        URL url = new URL(urlStr);  
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setInstanceFollowRedirects(true);
        con.setReadTimeout(timeOutValue);
        con.setConnectTimeout(timeOutValue);
        
        // With compress on, User-Agent becomes identity plus " gzip", so identity "app/1.0" sends
        // "app/1.0 gzip", and gzip responses are requested.
        if (compress) {
	        con.setRequestProperty(HEADER_USER_AGENT, identity + " " + GZIP);
	        con.setRequestProperty(HEADER_ACCEPT_ENCODING, GZIP);
        }

        // Extra headers are set after the gzip ones, so an entry with the same name replaces them.
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            for (Map.Entry<String, String> extraHeader : extraHeaders.entrySet()) {
                con.setRequestProperty(extraHeader.getKey(), extraHeader.getValue());
            }
        }
        
        if (requestType == RequestType.GET) {
			con.setRequestMethod("GET");
		} else if (requestType == RequestType.DELETE) {	
			con.setRequestMethod("DELETE"); 
		} else {
            if (requestType == RequestType.POST) {	
            	con.setRequestMethod("POST");
            } else if (requestType == RequestType.PUT) {
            	con.setRequestMethod("PUT");
            }
            // Only POST and PUT reach this branch, so content passed with GET or DELETE is never
            // sent.
            if (content != null) {
	            con.setDoOutput(true);
	            // Chunk length 0 selects the default chunk size, so the body streams without a
	            // precomputed Content-Length.
	            con.setChunkedStreamingMode(0);
	            OutputStream outputStream = con.getOutputStream();
	            OutputStreamWriter osw = new OutputStreamWriter(outputStream, UTF8);
	            osw.write(content);
	            osw.flush();
	            osw.close();
	            outputStream.close();
            }
        }
        
        // Sends the request and reads the status line before the message is taken.
        con.getResponseCode();
        // Messages from repeated calls sharing one buffer are joined by ';', for example "OK;Not
        // Found".
        if (info.length() != 0) {
        	info.append(';');
        }
        info.append(con.getResponseMessage());

        // getInputStream throws for error status codes, so HTTP errors surface as exceptions after
        // info is filled; the connection is released first.
        InputStream in;
        try {
            in = con.getInputStream();
        } catch (IOException e) {
            con.disconnect();
            throw e;
        }
        // Decompresses only when the server's Content-Encoding header equals gzip, ignoring case.
        if (GZIP.equalsIgnoreCase(con.getHeaderField(HEADER_CONTENT_ENCODING))) {
            in = new GZIPInputStream(in);
        }
        return StreamUtils.readString(in);
    }
}
