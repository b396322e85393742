// Stand-in for androidx.work's ExistingPeriodicWorkPolicy.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    /**
     * The library enum also has REPLACE.
     */
    KEEP
}
