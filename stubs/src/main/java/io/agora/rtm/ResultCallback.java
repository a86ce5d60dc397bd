/*
 * Stand-in for the Agora RTM 2.x SDK: the outcome of one client call, on the main looper.
 */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
