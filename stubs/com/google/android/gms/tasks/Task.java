// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks).
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The result of an operation. The stand-in's operations finish at once, so every task is complete
 * when it is handed out; listeners are still called later, on the main thread.
 */
public abstract class Task<TResult> {

    /**
     * Calls the listener on the main thread, unless the activity is gone by then.
     */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);

    /**
     * Calls the listener on the main thread.
     */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    /**
     * The result of a successful task; throws when the task failed.
     */
    public abstract TResult getResult();

    /**
     * The exception of a failed task, or null when it succeeded.
     */
    public abstract Exception getException();
}
