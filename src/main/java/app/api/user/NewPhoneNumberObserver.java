/*
 * Forwards a call's ResultNewPhoneNumber, or the error it raised, to a ResultCallback; a null
 * listener makes this observer do nothing.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultNewPhoneNumber;

import io.reactivex.observers.DisposableObserver;

public class NewPhoneNumberObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;
    public NewPhoneNumberObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override public void onNext(Object o) {
        // The cast throws ClassCastException if the stream delivers another type.
        ResultNewPhoneNumber result = (ResultNewPhoneNumber) o;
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
