/*
 * Passes a call's ResultChangePassword or its error to a ResultCallback; with a null listener the
 * outcome is dropped.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultChangePassword;

import io.reactivex.observers.DisposableObserver;

public class ChangePasswordObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;
    public ChangePasswordObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override public void onNext(Object o) {
        ResultChangePassword result = (ResultChangePassword) o;
        if(listener != null){
            listener.onSuccess(result);
        }
    }

    /**
     * Errors go straight to the listener with no logging or retry.
     */
    @Override public void onError(Throwable e) {
        if(listener != null){
            listener.onError(e);
        }
    }

    @Override public void onComplete() {
    }
}
