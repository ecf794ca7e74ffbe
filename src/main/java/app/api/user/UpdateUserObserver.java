package app.api.user;

import com.ixlevo.ect.pojo.ResultUpdateUser;

import e.a.n.a_2;

/**
 * Forwards a ResultUpdateUser to the listener; a null listener drops both results and errors, and
 * completion does nothing.
 */
public class UpdateUserObserver extends a_2 {

    public final ApiClient.ResultCallback listener;
    public UpdateUserObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override public void f(Object o) {
        ResultUpdateUser result = (ResultUpdateUser) o;
        if(listener != null){
            listener.onSuccess(result);
        }
    }

    @Override public void a(Throwable e) {
        if(listener != null){
            listener.onError(e);
        }
    }

    @Override public void b() {
    }
}
