/*
 * An adapter that leaves only deliverResponse and deliverError abstract, so a subclass does not
 * have to write empty bodies for the other callbacks.
 */
package app.net.request;

/**
 * Listener base: subclasses handle the typed answer and the error, the other callbacks do nothing.
 */
public abstract class TypedRequest<T> implements RequestListener<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void deliverProgress(long count, long max) {
    }
}
