// Stand-in for LitePal's FindMultiExecutor: runs a find off the main thread and hands its rows to the listener on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FindMultiExecutor<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Callable<List<T>> mFind;

    public FindMultiExecutor(Callable<List<T>> find) {
        mFind = find;
    }

    public void listen(FindMultiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                List<T> list = mFind.call();
                main.post(() -> callback.onFinish(list));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
