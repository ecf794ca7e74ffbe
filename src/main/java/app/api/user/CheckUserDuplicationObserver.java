/*
 * Relays the ResultCheckUserDuplication emitted by a call, or the call's error, to a
 * ResultCallback that may be null.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultCheckUserDuplication;

import io.reactivex.observers.DisposableObserver;

public class CheckUserDuplicationObserver  extends DisposableObserver {

  public final ApiClient.ResultCallback listener;

  public CheckUserDuplicationObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
    this.listener = listener;
  }

  @Override public void onNext(Object o) {
    // The cast fails with ClassCastException if the stream emits a different type.
    ResultCheckUserDuplication result = (ResultCheckUserDuplication) o;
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
