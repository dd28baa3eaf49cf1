// Stand-in for the publisher SDK's task callback, which no registry serves.
package com.cybeto.sdk.common.task;

public interface TaskFeedback<T> {
    void onStart();

    void onCancel();

    void onResults(T result);

    void onFinish(T result);

    void onError(Exception e);
}
