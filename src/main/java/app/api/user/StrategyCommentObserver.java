package app.api.user;

import com.ixlevo.ect.pojo.ResultStrategyComment;

import e.a.n.a_2;

/**
 * Forwards a ResultStrategyComment to the listener; the cast fails if the stream emits any other
 * type.
 */
public class StrategyCommentObserver  extends a_2 {

    public final ApiClient.ResultCallback listener;

    public StrategyCommentObserver(ApiClient apiClient, ApiClient.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void f(Object o) {
        ResultStrategyComment result = (ResultStrategyComment) o;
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
