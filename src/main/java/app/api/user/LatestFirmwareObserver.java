package app.api.user;

import com.ixlevo.ect.pojo.ResultLatestFirmware;

import e.a.n.a_2;

/**
 * Forwards a ResultLatestFirmware to the listener; with a null listener both success and error are
 * silently dropped.
 */
public class LatestFirmwareObserver extends a_2 {

    public final ApiClient.ResultCallback listener;

    public LatestFirmwareObserver(ApiClient apiClient, ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void f(Object o) {
        ResultLatestFirmware result = (ResultLatestFirmware) o;
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void a(Throwable e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void b() {
    }
}
