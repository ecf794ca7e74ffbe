/*
 * On a logout reply, on completion and on failure, it passes null for every field to
 * AppState.saveUserInfo and rebuilds the client, then notifies the listener.
 */
package app.api.user;

import app.map.AppState;

import com.ixlevo.ect.pojo.ResultLogout;

import io.reactivex.observers.DisposableObserver;

public class LogoutObserver extends DisposableObserver {

    public final ApiClient.ResultCallback listener;
    public final ApiClient apiClient;
    public LogoutObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
        this.apiClient = apiClient;
        this.listener = listener;
    }

    @Override public void onNext(Object o) {
        ResultLogout result = (ResultLogout) o;
        // 清除appState中缓存的账号和token信息，
        // 让后续请求不在请求http头部附带这些信息
        AppState.saveUserInfo(null,null,null,null,null,null);
        // 清除内存中token信息
        apiClient.buildApi();
        // Clearing runs before this check and even with no listener, so the callback sees AppState
        // after the clearing call.
        if(listener != null){
            listener.onSuccess(result);
        }
    }

    /**
     * A successful call clears the state here a second time, after onNext has already done it.
     */
    @Override public void onComplete() {
        AppState.saveUserInfo(null,null,null,null,null,null);
        apiClient.buildApi();
    }

    /**
     * The local state is cleared even when the logout request fails, and the listener then
     * receives the error.
     */
    @Override public void onError(Throwable e) {
        // 清除appState中缓存的账号和token信息
        AppState.saveUserInfo(null,null,null,null,null,null);
        // 清除内存中token信息
        apiClient.buildApi();
        if(listener != null){
            listener.onError(e);
        }
    }

}
