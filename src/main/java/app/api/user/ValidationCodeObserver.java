/*
 * Used by ApiClient.requestValidationCode to forward the ResultValidationCode or the error to the
 * caller's listener; null listeners are skipped.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultValidationCode;

import io.reactivex.observers.DisposableObserver;

public class ValidationCodeObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;
    public ValidationCodeObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override public void onNext(Object o) {
        // A different emitted type makes this cast throw ClassCastException.
        ResultValidationCode result = (ResultValidationCode) o;
        if(listener != null){
            listener.onSuccess(result);
        }
    }

    @Override public void onError(Throwable e) {
        if(listener != null){
            listener.onError(e);
        }
    }

    @Override public void onComplete() {
    }
}
