/*
 * Lazily created process-wide holder of one cached thread pool used for background work.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one shared executor that runs loads and disk work off the UI thread. */
public class AppExecutors {
    private static AppExecutors instance;
    /**
     * A cached pool makes threads on demand and reuses idle ones, so tasks do not wait behind each
     * other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * synchronized so that two threads calling first cannot create two instances.
     */
    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
