/*
 * Posts to the main looper, so a task runs later and in post order, even when called from the main
 * thread.
 */
package quatetia.internal;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread. */
public class TaskExecutor {
    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
