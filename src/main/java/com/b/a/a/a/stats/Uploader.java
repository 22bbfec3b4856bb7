/*
 * Retries the pending ad log upload at a fixed interval: while records are stored under "log_key"
 * it calls onRetry, once the store is empty it calls onDone, and each time it schedules the next try.
 */
package com.b.a.a.a.stats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Uploader {
    private static final long INTERVAL = 60 * 1000;
    private Context context;
    private Listener listener = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onDone();

        void onRetry();
    }

    public Uploader(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pending = context.getSharedPreferences("log_file", Context.MODE_PRIVATE).getString("log_key", "");
                if ("".equals(pending)) {
                    listener.onDone();
                } else {
                    listener.onRetry();
                }
                handler.postDelayed(this, INTERVAL);
            }
        }, INTERVAL);
    }
}
