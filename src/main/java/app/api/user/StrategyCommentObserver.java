/*
 * Sends the ResultStrategyComment emitted by a call, or the call's error, to a ResultCallback;
 * with a null listener neither is reported.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultStrategyComment;

import io.reactivex.observers.DisposableObserver;

public class StrategyCommentObserver  extends DisposableObserver {

    public final ApiClient.ResultCallback listener;

    public StrategyCommentObserver(ApiClient apiClient, ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(Object o) {
        ResultStrategyComment result = (ResultStrategyComment) o;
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
