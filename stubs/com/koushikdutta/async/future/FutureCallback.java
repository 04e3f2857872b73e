// Stand-in for AndroidAsync's FutureCallback, which Ion answers through: onCompleted(exception, result).
package com.koushikdutta.async.future;

public interface FutureCallback<T> {
    void onCompleted(Exception e, T result);
}
