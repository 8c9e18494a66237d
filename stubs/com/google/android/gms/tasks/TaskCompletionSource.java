// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), not fetched here: a result that completes once and calls its listeners on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() { return task; }

    public void setResult(TResult result) { task.complete(result, null); }

    public void setException(Exception e) { task.complete(null, e); }

    private final class TaskImpl extends Task<TResult> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult result, Exception exception) {
            if (complete) throw new IllegalStateException("Task is already complete");
            this.result = result;
            this.exception = exception;
            complete = true;
            for (Runnable r : pending) main.post(r);
            pending.clear();
        }

        @Override public synchronized boolean isComplete() { return complete; }

        @Override public synchronized boolean isSuccessful() { return complete && exception == null; }

        @Override public synchronized TResult getResult() {
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }

        @Override public synchronized Exception getException() { return exception; }

        @Override public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return add(() -> listener.onComplete(this));
        }

        @Override public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            return add(() -> {
                if (!activity.isDestroyed()) listener.onComplete(this);
            });
        }

        @Override public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            return add(() -> {
                if (exception == null) listener.onSuccess(result);
            });
        }

        @Override public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            return add(() -> {
                if (exception != null) listener.onFailure(exception);
            });
        }

        private synchronized Task<TResult> add(Runnable r) {
            if (complete) main.post(r);
            else pending.add(r);
            return this;
        }
    }
}
