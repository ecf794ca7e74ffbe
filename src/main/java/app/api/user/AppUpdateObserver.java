/*
 * Forwards the single ResultAppUpdate emitted by a call to a ResultCallback, or passes the call's
 * error on; with a null listener both are dropped.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultAppUpdate;

import io.reactivex.observers.DisposableObserver;

public class AppUpdateObserver  extends DisposableObserver {

  public final ApiClient.ResultCallback listener;

  public AppUpdateObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
    this.listener = listener;
  }

  @Override public void onNext(Object o) {
    // Throws ClassCastException if the stream emits anything other than ResultAppUpdate.
    ResultAppUpdate result = (ResultAppUpdate) o;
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
