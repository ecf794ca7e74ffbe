/*
 * Handles a login reply: when the code is 0, it stores the returned account fields and token in
 * AppState, rebuilds the client, then passes the reply to the listener. Errors are only forwarded.
 */
package app.api.user;

import app.map.AppState;

import com.ixlevo.ect.pojo.ResultLogin;

import io.reactivex.observers.DisposableObserver;

public class LoginObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;
    public final ApiClient apiClient;
    public LoginObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.apiClient = apiClient;
        this.listener = listener;
    }

    @Override public void onNext(Object o) {
        ResultLogin result = (ResultLogin) o;
        if(listener != null){
            // Storing happens only when a listener was supplied and the code is 0; any other code
            // still reaches onSuccess, with AppState left unchanged.
            if(result.getCode() == 0){
                AppState.saveUserInfo(
                result.getData().getUserName(),
                result.getData().getNickName(),
                // 发送请求时在http 头部：
                // 附带认证信息：username:{username},token:{token}
                result.getData().getToken(),
                result.getData().getsLogon(),
                result.getData().getMale(),
                result.getData().getPhoneNumber());
                // Runs after saving, so the rebuilt client exists before the listener reacts to
                // the reply.
                apiClient.buildApi();
            }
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
