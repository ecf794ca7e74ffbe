/*
 * Relays the ResultUpdateUser emitted by a call, or its error, to a ResultCallback that may be
 * null.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultUpdateUser;

import io.reactivex.observers.DisposableObserver;

public class UpdateUserObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;
    public UpdateUserObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override public void onNext(Object o) {
        ResultUpdateUser result = (ResultUpdateUser) o;
        if(listener != null){
            listener.onSuccess(result);
        }
    }

    /**
     * Errors reach the listener unchanged, with no logging or retry.
     */
    @Override public void onError(Throwable e) {
        if(listener != null){
            listener.onError(e);
        }
    }

    @Override public void onComplete() {
    }
}
