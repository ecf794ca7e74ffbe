/*
 * Delivers the ResultLatestFirmware emitted by a call to a ResultCallback, or delivers the error
 * instead; a null listener makes both steps no-ops.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultLatestFirmware;

import io.reactivex.observers.DisposableObserver;

public class LatestFirmwareObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;

    public LatestFirmwareObserver(ApiClient apiClient, ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(Object o) {
        ResultLatestFirmware result = (ResultLatestFirmware) o;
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
