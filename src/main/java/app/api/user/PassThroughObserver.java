/*
 * Passes the ResultPassThrough emitted by a call, or its error, to a ResultCallback; when the
 * listener is null the outcome is dropped.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultPassThrough;

import io.reactivex.observers.DisposableObserver;

public class PassThroughObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;

    public PassThroughObserver(ApiClient apiClient, ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(Object o) {
        ResultPassThrough result = (ResultPassThrough) o;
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
