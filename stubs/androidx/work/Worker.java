// Stand-in for androidx.work's Worker, which no registry here serves: only the members this SDK calls.
package androidx.work;

import android.content.Context;

import java.util.UUID;

public abstract class Worker {
    private final Context appContext;
    private final WorkerParameters params;

    public Worker(Context context, WorkerParameters workerParams) {
        appContext = context.getApplicationContext();
        params = workerParams;
    }

    public abstract Result doWork();

    public final Context getApplicationContext() {
        return appContext;
    }

    public final UUID getId() {
        return params.getId();
    }

    public final Data getInputData() {
        return params.getInputData();
    }

    /**
     * Only success exists in this stub, unlike WorkManager's Result, which also offers failure and
     * retry.
     */
    public static final class Result {
        private static final Result SUCCESS = new Result();

        public static Result success() {
            return SUCCESS;
        }

        @Override
        public String toString() {
            return "Success";
        }
    }
}
