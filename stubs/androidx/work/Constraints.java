// Stand-in for androidx.work's Constraints; they are left to runUniqueWork's caller.
package androidx.work;

public final class Constraints {

    public static final class Builder {
        /**
         * Ignored in this stub. The library holds the work until this network type is available.
         */
        public Builder setRequiredNetworkType(NetworkType networkType) {
            return this;
        }

        public Constraints build() {
            return new Constraints();
        }
    }
}
