// Stand-in for androidx.work's NetworkType.
package androidx.work;

public enum NetworkType {
    /**
     * The library enum also has NOT_REQUIRED and UNMETERED.
     */
    CONNECTED
}
