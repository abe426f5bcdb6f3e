/*
 * Batches report events in a queue and uploads them from a background thread every 30 seconds, as
 * one JSON array under the "data" parameter of a post to "cdn". create starts the worker
 * immediately. report creates the queue on first use and adds to it while holding the queue's
 * lock, and the worker drains it under the same lock. The worker stops for good once a wake-up
 * finds no queue or an empty queue, and after that isRunning returns false.
 */
package quatetia.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;

public class EventReporter {
    private LinkedBlockingQueue<ReportEvent> queue;
    private boolean running = false;
    /**
     * The thread is created along with the object but started only in create. The private
     * constructor means callers can only get a reporter through create, which starts it.
     */
    private final Thread worker = createWorker();

    private EventReporter(){}

    public static EventReporter create(){
        EventReporter reporter = new EventReporter();
        reporter.worker.start();
        return reporter;
    }

    public void report(ReportEvent eventData){
        if(queue == null) queue = new LinkedBlockingQueue<>();

        synchronized (queue){
            queue.offer(eventData);
        }
    }

    public boolean isRunning(){
        return worker.isAlive();
    }

    public Thread createWorker(){
        return new Thread(){
            @Override
            public void run() {
                running = true;

                while (running){
                    //do report event data
                    //long interval:30s
                    try {
                        // An interrupt is swallowed, and the loop goes on to the queue check
                        // early.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {

                    }

                    // nothing was reported yet, so there is no queue to lock on
                    if(queue == null){
                        running = false;
                        break;
                    }

                    synchronized (queue){
                        if(queue != null && queue.size() > 0){
                            JSONArray jsonArray = new JSONArray();
                            ReportEvent eventData;
                            while ((eventData = queue.poll()) != null){
                                jsonArray.put(eventData.toJson());
                            }

                            final Map<String, Object> params = new HashMap<>();
                            params.put("data", jsonArray.toString());
                            ApiClient.post("cdn", params).start();
                        }else {
                            running = false;
                            break;
                        }
                    }
                }
            }
        };
    }
}
