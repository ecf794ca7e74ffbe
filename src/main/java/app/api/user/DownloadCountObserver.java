/*
 * Hands the ResultDownloadCount emitted by a call, or the call's error, to a ResultCallback, doing
 * nothing when that listener is null.
 */
package app.api.user;

import com.ixlevo.ect.pojo.ResultDownloadCount;

import io.reactivex.observers.DisposableObserver;

public class DownloadCountObserver  extends DisposableObserver {

  public final ApiClient.ResultCallback listener;

  public DownloadCountObserver(ApiClient apiClient,ApiClient.ResultCallback listener) {
    this.listener = listener;
  }

  @Override public void onNext(Object o) {
    // Throws ClassCastException if anything but ResultDownloadCount arrives.
    ResultDownloadCount result = (ResultDownloadCount) o;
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
