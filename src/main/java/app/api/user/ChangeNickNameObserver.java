/*
 * Hands the ResultChangeNickName emitted by a call to the listener, or hands the error over
 * instead; nothing happens when the listener is null.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultChangeNickName;

import io.reactivex.observers.DisposableObserver;

public class ChangeNickNameObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;
    public ChangeNickNameObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override public void onNext(Object o) {
        ResultChangeNickName result = (ResultChangeNickName) o;
        if(listener != null){
            listener.onSuccess(result);
        }
    }

    @Override public void onError(Throwable e) {
        if(listener != null){
            listener.onError(e);
        }
    }

    /**
     * Nothing to do on completion, since the result already went out through onNext.
     */
    @Override public void onComplete() {
    }
}
