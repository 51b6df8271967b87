// Stand-in for Google Play services' Tasks (com.google.android.gms:play-services-tasks).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes tasks that are already complete.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception must not be null");
        }
        return new CompletedTask<>(null, exception);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {

        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Skipped only if the activity is finishing or destroyed when run, unlike Play
                // services, which drops activity-scoped listeners at onStop.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    listener.onComplete(this);
                }
            });
            return this;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                // Play services throws RuntimeExecutionException for a failed task, not
                // IllegalStateException.
                throw new IllegalStateException("The task failed", exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }
    }
}
