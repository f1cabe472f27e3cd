/*
 * A generic single-method callback that the update tasks call from onPostExecute.
 */
package cn.com.velrilor.service;

/**
 * Hands a background task's result, and any extra data, back on the main thread.
 */
public interface AsyncTaskCallBack<T> {
    void callBack(T result, Object... objects);
}
