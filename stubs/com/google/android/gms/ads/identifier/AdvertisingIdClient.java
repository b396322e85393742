// Stand-in for Play services' AdvertisingIdClient, a device's ad service that no registry here
// serves: it gives one random advertising id per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info INFO = new Info(UUID.randomUUID().toString());

    /**
     * Never blocks or throws here, unlike Play services.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return INFO;
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
