/*
 * Base callback whose dataCallback does nothing; subclasses override it to receive results.
 */
package lib.core.callback;

/**
 * 异步结果回调，在主线程调用；网络失败时数据为 null
 */
public class DataCallback<T> {
    public void dataCallback(T data) {
    }
}
