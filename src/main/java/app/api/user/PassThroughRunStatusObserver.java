/*
 * Hands a ResultPassThroughRunStatus from a call, or the call's error, to a ResultCallback, doing
 * nothing if that listener is null.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultPassThroughRunStatus;

import io.reactivex.observers.DisposableObserver;

public class PassThroughRunStatusObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;

    public PassThroughRunStatusObserver(ApiClient apiClient, ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(Object o) {
        // Throws ClassCastException if the stream emits anything other than
        // ResultPassThroughRunStatus.
        ResultPassThroughRunStatus result = (ResultPassThroughRunStatus) o;
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onComplete() {
    }
}
