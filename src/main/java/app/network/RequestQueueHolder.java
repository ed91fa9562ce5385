package app.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.talrivio.rmp.MyApplication;

/**
 * Process-wide singleton holding the one Volley request queue, built lazily over the
 * application context.
 */
public class RequestQueueHolder {

    private static RequestQueueHolder instance;
    private RequestQueue requestQueue;

    private RequestQueueHolder() {
    }

    public static synchronized RequestQueueHolder getInstance() {
        if (instance == null) {
            instance = new RequestQueueHolder();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MyApplication.applicationContext);
        }
        return requestQueue;
    }

    /**
     * Same queue as getRequestQueue.
     */
    public RequestQueue getQueue() {
        return getRequestQueue();
    }
}
