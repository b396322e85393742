package com.norvomex.networks;

/**
 * The SDK's version and what the integrating app set: its acId and whether it is a debug build.
 */
public class AppConfig {
    // Kept equal to the version in pom.xml.
    public static final String libVersion = "1.0.0";

    /**
     * These are static and unsynchronized, so set them before other threads read them. acId stays
     * null until set.
     */
    private static String acId;
    private static boolean debug;

    public static String getAcId() {
        return acId;
    }

    public static void setAcId(String id) {
        acId = id;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
