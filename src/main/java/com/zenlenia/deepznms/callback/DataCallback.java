/*
 * Generic result callback: a typed value on success, a message otherwise.
 */
package com.zenlenia.deepznms.callback;

public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailed(String message);
}
