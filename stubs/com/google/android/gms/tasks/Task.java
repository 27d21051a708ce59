package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Play services' Task: one already complete, with its result or its failure.
 */
public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /**
     * Calls the listener with this completed task.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Runs the listener at once on the calling thread, whereas Play services calls it later on
        // the main thread.
        listener.onComplete(this);
        return this;
    }

    /**
     * True when the task succeeded.
     */
    public boolean isSuccessful() {
        return failure == null;
    }

    /**
     * The result, or the failure thrown when it is of the given type.
     */
    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }
}
