// Stand-in for androidx.work's PeriodicWorkRequest: keeps the worker class and an id; timing and
// constraints are left to runUniqueWork's caller.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    final Class<? extends Worker> workerClass;
    final UUID id = UUID.randomUUID();

    private PeriodicWorkRequest(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;

        /**
         * Interval ignored here; androidx.work keeps it, raising any below fifteen minutes to that
         * minimum.
         */
        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit unit) {
            this.workerClass = workerClass;
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            return this;
        }

        public Builder setConstraints(Constraints constraints) {
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(workerClass);
        }
    }
}
