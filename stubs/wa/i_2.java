package wa;

import android.app.Activity;

/**
 * Stand-in for Play services' Task: one already complete, with its result or its failure.
 */
public class i_2<T> {
    private final T result;
    private final Exception failure;

    public i_2(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /**
     * Calls the listener with this completed task.
     */
    public i_2<T> b(Activity activity, d_2<T> listener) {
        listener.a(this);
        return this;
    }

    /**
     * True when the task succeeded.
     */
    public boolean o() {
        return failure == null;
    }

    /**
     * The result, or the failure thrown when it is of the given type.
     */
    public <X extends Throwable> T l(Class<X> failureType) throws X {
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }
}
