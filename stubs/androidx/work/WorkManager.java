// Stand-in for androidx.work's WorkManager, which no registry here serves. It keeps unique periodic
// work by name in this process; runUniqueWork does what WorkManager does each time a work's delay
// and constraints are met: it runs the work's worker class with the work's id.
package androidx.work;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WorkManager {
    private static WorkManager instance;

    private final Context appContext;
    private final Map<String, PeriodicWorkRequest> scheduled = new ConcurrentHashMap<>();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        // One instance for each application, as one for each process.
        Context appContext = context.getApplicationContext();
        // Robolectric gives each test a new application, so a new instance drops earlier
        // schedules. WorkManager keeps one instance per process.
        if (instance == null || instance.appContext != appContext) {
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    public void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
            PeriodicWorkRequest request) {
        // KEEP, the only policy here: a still-scheduled work stays as it is.
        scheduled.putIfAbsent(uniqueWorkName, request);
    }

    public void cancelWorkById(UUID id) {
        scheduled.values().removeIf(request -> request.id.equals(id));
    }

    /** Runs the work scheduled under this name once; null when none is scheduled. */
    public Worker.Result runUniqueWork(String uniqueWorkName) throws Exception {
        PeriodicWorkRequest request = scheduled.get(uniqueWorkName);
        if (request == null) {
            return null;
        }
        Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                .newInstance(appContext, new WorkerParameters(request.id, Data.EMPTY));
        return worker.doWork();
    }
}
